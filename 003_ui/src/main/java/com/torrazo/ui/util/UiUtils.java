package com.torrazo.ui.util;

import com.torrazo.ui.app.IEditor;
import com.torrazo.ui.components.ListDragSelectionListener;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Static Swing helpers for placing dialogs, showing text dialogs, running code on the Event
 * Dispatch Thread and small widget tasks.
 */
public class UiUtils {

    /**
     * Centers the supplied dialog over the window of the given editor.
     * @param editor
     *            the editor to use
     * @param dialog
     *            A dialog
     */
    public static void centerDialog(IEditor<?> editor, Window dialog) {
        // A null editor, or one with no component, gives null bounds, which centers the dialog on
        // the screen.
        Rectangle bounds = getBounds(editor);

        centerDialog(bounds, dialog);
    }

    public static void centerDialog(Rectangle ownerBounds, Window dialog) {

        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();

        // Without an owner the whole screen, starting at (0,0), serves as the reference rectangle.
        if (ownerBounds == null) {
            ownerBounds = new Rectangle(screensize);
        }

        Rectangle dialogBounds = dialog.getBounds();

        // For an owner at x=100 with width 800 and a dialog 300 wide, x = 100 + 400 - 150 = 350.
        dialogBounds.x =
                ownerBounds.x + ownerBounds.width / 2 - dialogBounds.width
                        / 2;
        dialogBounds.y =
                ownerBounds.y + ownerBounds.height / 2 - dialogBounds.height
                        / 2;

        // keep the dialog within the screen
        ensureBoundsAreOnScreen(screensize, dialogBounds);

        dialog.setBounds(dialogBounds);
    }
    
    /**
     * Places the dialog just right of the editor's window, vertically centered on it.
     */
    public static void placeDialogOnRight(IEditor<?> editor, Window dialog) {
        Rectangle bounds = getBounds(editor);

        placeDialogOnRight(bounds, dialog);
    }
    
    public static void placeDialogOnRight(Rectangle ownerBounds, Window dialog) {

        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();

        if (ownerBounds == null) {
            ownerBounds = new Rectangle(screensize);
        }

        Rectangle dialogBounds = dialog.getBounds();

        // The left edge touches the owner's right edge. With an owner at x=1000, width 800, a
        // 1920-wide screen and a 300-wide dialog, x=1800 is clamped to 1620, overlapping the
        // owner.
        dialogBounds.x =
               ownerBounds.x + ownerBounds.width;
        dialogBounds.y =
               ownerBounds.y + ownerBounds.height / 2 - dialogBounds.height
                        / 2;

        // keep the dialog within the screen
        ensureBoundsAreOnScreen(screensize, dialogBounds);

        dialog.setBounds(dialogBounds);
    }

    /**
     * The right and bottom checks run after the left and top ones, so they win. A dialog larger
     * than the screen ends with a negative coordinate.
     */
    private static void ensureBoundsAreOnScreen(
            Dimension screensize,
            Rectangle dialogBounds) {
        if (dialogBounds.x < 0) {
            dialogBounds.x = 0;
        }
        if (dialogBounds.x + dialogBounds.width > screensize.width) {
            dialogBounds.x = screensize.width - dialogBounds.width;
        }
        if (dialogBounds.y < 0) {
            dialogBounds.y = 0;
        }
        if (dialogBounds.y + dialogBounds.height > screensize.height) {
            dialogBounds.y = screensize.height - dialogBounds.height;
        }
    }

    /**
     * Convenience method to show a modal text dialog.
     * @param editor
     *            the editor to use
     * @param title
     *            Dialog title
     * @param text
     *            The text to display
     */
    public static void showModalTextDialog(
            IEditor<?> editor,
            String title,
            String text) {
        showTextDialog(editor, title, text, true);
    }

    /**
     * Convenience method to show a non-modal text dialog.
     * @param editor
     *            the editor to use
     * @param title
     *            Dialog title
     * @param text
     *            The text to display
     */
    public static void showTextDialog(
            IEditor<?> editor,
            String title,
            String text) {
        showTextDialog(editor, title, text, false);
    }

    /**
     * Creates an empty dialog owned by the window of the given editor.
     * @param editor
     *            the editor to use
     * @param title
     *            Dialog title
     * @param modal
     *            Whether the dialog should be modal or not
     * @return The new dialog.
     */
    public static JDialog createDialog(
            IEditor<?> editor,
            String title,
            boolean modal) {
        // The editor must be non-null. A component outside any window gives an unowned dialog.
        return createDialog(getWindow(editor.getComponent()), title, modal);
    }

    /**
     * Creates an empty dialog owned by the given window.
     * @param window
     *            the owner: a JFrame or a JDialog, otherwise the dialog has none
     * @param title
     *            Dialog title
     * @param modal
     *            Whether the dialog should be modal or not
     * @return The new dialog.
     */
    public static JDialog createDialog(
            Window window,
            String title,
            boolean modal) {
        JDialog dialog;
        if (window instanceof JFrame) {
            dialog = new JDialog((JFrame) window, title, modal);
        } else if (window instanceof JDialog) {
            dialog = new JDialog((JDialog) window, title, modal);
        } else {
            // The cast picks the Dialog-owner constructor, since a bare null would be ambiguous
            // between overloads.
            dialog = new JDialog((JDialog) null, title, modal);
        }
        return dialog;
    }

    /**
     * Convenience method to show a message dialog.
     * @param editor
     *            the editor to use
     * @param title
     *            Dialog title
     * @param text
     *            The text to display
     * @param modal
     *            Whether the dialog should be modal or not
     */
    public static void showTextDialog(
            IEditor<?> editor,
            String title,
            String text,
            boolean modal) {
        Window window = getWindow(editor.getComponent());
        // A null window centers the dialog on the screen.
        showTextDialog(window, title, text, modal);
    }

    /**
     * Convenience method to show a message dialog.
     * @param window
     *            the window to use
     * @param title
     *            Dialog title
     * @param text
     *            The text to display
     * @param modal
     *            Whether the dialog should be modal or not
     */
    public static void showTextDialog(
            Window window,
            String title,
            String text,
            boolean modal) {
        JDialog dialog = createTextDialog(window, title, text, modal);
        // The dialog is already packed, so its size is known when centering.
        centerDialog(window == null ? null : window.getBounds(), dialog);
        // For a modal dialog this call blocks until the dialog is closed.
        dialog.setVisible(true);
    }
    
    /**
     * Builds the dialog without image substitution and neither positions nor shows it.
     */
    public static JDialog createTextDialog(
            Window window,
            String title,
            String text,
            boolean modal) {
        return createTextDialog(window, title, text, modal, new HashMap<String, Icon>());
    }

    /**
     * Creates a dialog showing the given plain or HTML text. Images in HTML
     * text whose source is a key of the given map are shown with the mapped
     * icon.
     */
    public static JDialog createTextDialog(
            Window window,
            String title,
            String text,
            boolean modal,
            final Map<String, Icon> images) {
        final JDialog dialog;
        if (window instanceof JFrame) {
            dialog = new JDialog((JFrame) window, title);
        } else if (window instanceof JDialog) {
            dialog = new JDialog((JDialog) window, title);
        } else {
            dialog = new JDialog((JDialog) null, title);
        }
        JPanel panel = new JPanel(new BorderLayout());
        dialog.getContentPane().add(panel);
        dialog.setModal(modal);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JEditorPane textArea = new JEditorPane();
        String contentType = "text/plain"; //$NON-NLS-1$
        // Only text starting exactly with "<html", case-sensitive with no leading whitespace, is
        // rendered as HTML. Text must not be null.
        if (text.startsWith("<html")) {
            contentType = "text/html";
            // The kit is installed before setText, so the HTML is parsed by the factory that maps
            // image sources to icons.
            textArea.setEditorKit(getHtmlEditorKit(images));
        }
        textArea.setContentType(contentType);
        textArea.setText(text);
        textArea.setEditable(false);
        textArea.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only clicks open the browser; hover enter and exit events are ignored. A null
                // URL or a platform without browse support ends in the catch, so a click never
                // raises an error.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    URL url = e.getURL();
                    try {
                        Desktop.getDesktop().browse(url.toURI());
                    } catch (Exception ex) {
                        // Ignore browser problems
                    }
                }
            }
        });
        final JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The preferred size fixes the packed size regardless of text length; scroll bars handle
        // overflow.
        scrollPane.setPreferredSize(new Dimension(500, 400));
        panel.add(scrollPane, BorderLayout.CENTER);

        // Only modal dialogs get a Close button. Non-modal ones are closed from the window frame
        // and disposed on close.
        if (modal) {
            final JButton closeButton = new JButton(UiUtilStrings.CLOSE.toString());
            closeButton.setName("close"); //$NON-NLS-1$
            JPanel navPanel = new JPanel();
            navPanel.add(closeButton);
            panel.add(navPanel, BorderLayout.SOUTH);
            closeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.setVisible(false);
                    dialog.dispose();
                }
            });
            // This works only because the button is already inside the dialog's content pane,
            // through panel. Enter then triggers Close.
            closeButton.getRootPane().setDefaultButton(closeButton);
        }
        dialog.pack();
        // Force scroller to the top.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // This runs later on the event queue, after the events queued by setText and pack.
                JViewport jv = scrollPane.getViewport();
                jv.setViewPosition(new Point(0, 0));
            }
        });
        return dialog;
    }

    /**
     * A customized HTMLEditorKit that understands images, and translates
     * images to icons based on the icons registered in the map.
     */
    private static EditorKit getHtmlEditorKit(final Map<String, Icon> images) {
        // IMG elements whose SRC is a key of the map are drawn as an IconView with the mapped
        // icon. All other elements get the standard HTML views.
        @SuppressWarnings("serial")
        ViewFactory viewFactory = new HTMLEditorKit.HTMLFactory() {

            @Override
            public View create(Element elem) {
                AttributeSet attrs = elem.getAttributes();
                Object elementName = attrs.getAttribute(AbstractDocument.ElementNameAttribute);
                // An element carrying an explicit element name is not treated as an HTML tag.
                Object o = (elementName != null) ? null
                        : attrs.getAttribute(StyleConstants.NameAttribute);
                if (o instanceof HTML.Tag) {
                    HTML.Tag kind = (HTML.Tag) o;
                    if (kind == HTML.Tag.IMG) {
                        String imagePath = null;
                        Object src = attrs.getAttribute(HTML.Attribute.SRC);
                        if (src instanceof String) {
                            imagePath = (String) src;
                        }
                        // A missing or non-String SRC leaves imagePath null, which matches only if
                        // the map holds a null key.
                        if (images.containsKey(imagePath)) {
                            // The attributes are copied, so the document's own element stays
                            // unchanged.
                            final MutableAttributeSet attributes = new SimpleAttributeSet();
                            attributes.addAttributes(elem.getAttributes());
                            attributes.removeAttribute(StyleConstants.IconAttribute);
                            attributes.addAttribute(StyleConstants.IconAttribute,
                                    images.get(imagePath));
                            // The wrapper delegates everything to the real element except the
                            // attributes, so IconView sees the mapped icon while offsets and
                            // document stay the same.
                            Element element = new Element() {
                                @Override
                                public AttributeSet getAttributes() {
                                    return attributes;
                                }

                                @Override
                                public Document getDocument() {
                                    return elem.getDocument();
                                }

                                @Override
                                public Element getElement(int index) {
                                    return elem.getElement(index);
                                }

                                @Override
                                public int getElementCount() {
                                    return elem.getElementCount();
                                }

                                @Override
                                public int getElementIndex(int offset) {
                                    return elem.getElementIndex(offset);
                                }

                                @Override
                                public int getEndOffset() {
                                    return elem.getEndOffset();
                                }

                                @Override
                                public String getName() {
                                    return elem.getName();
                                }

                                @Override
                                public Element getParentElement() {
                                    return elem.getParentElement();
                                }

                                @Override
                                public int getStartOffset() {
                                    return elem.getStartOffset();
                                }

                                @Override
                                public boolean isLeaf() {
                                    return elem.isLeaf();
                                }
                            };
                            return new IconView(element);
                        }
                    }
                }
                return super.create(elem);
            }
        };

        @SuppressWarnings("serial")
        HTMLEditorKit kit = new HTMLEditorKit() {
            @Override
            public ViewFactory getViewFactory() {
                // Each call builds a new kit bound to that dialog's image map.
                return viewFactory;
            }
        };
        return kit;

    }

    /**
     * Invokes the given <code>Runnable</code> synchronously on the AWT Event
     * Dispatch Thread. Although try to avoid using this as if it is used
     * frequently it will cause the entire system to slow down drastically.
     * Exceptions are not logged.
     * @param runnable
     *            The runnable to execute.
     */
    public static void invokeAndWait(Runnable runnable) {
        invokeAndWait(runnable, null);
    }

    /**
     * Invokes the given <code>Runnable</code> synchronously on the AWT Event
     * Dispatch Thread. Although try to avoid using this as if it is used
     * frequently it will cause the entire system to slow down drastically.
     * @param runnable
     *            The runnable to execute.
     * @param logger
     *            The logger to use for error reporting, possibly null.
     */
    public static void invokeAndWait(Runnable runnable, Logger logger) {
        try {
            // EventQueue.invokeAndWait throws an Error when called from the dispatch thread
            // itself, so the runnable is run directly there.
            if (EventQueue.isDispatchThread()) {
                // we are already on the dispatch thread so call run directly
                // to avoid clogging the event queue.
                runnable.run();
            } else {
                EventQueue.invokeAndWait(runnable);
            }
        } catch (Exception e) {
            if (logger != null) {
                String format = UiUtilStrings.INTERNAL_ERROR_FORMAT.toString();
                // The exception's string form fills the format's first argument. The full trace is
                // logged only at FINEST.
                String text = MessageFormat.format(format, e);
                logger.severe(text);
                String stacktrace = getStackTrace(e);
                logger.finest(stacktrace);
            }
        }
    }

    /**
     * Gets the full stack trace of an exception as a String.
     * @param e
     *            The exception to process.
     * @return The stack trace as a String.
     */
    public static String getStackTrace(Throwable e) {
        // get the stack trace
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        return writer.toString();
    }

    /**
     * Adds a DragListener to a list to ensure that all list items selected
     * whilst the mouse button is held down despite the list being multi-select
     * only
     */
    public static void addDragSelectionListener(final JList list) {
        ListDragSelectionListener listener = new ListDragSelectionListener();
        list.addMouseListener(listener);
        list.addMouseMotionListener(listener);
    }

    /**
     * Selects the given model row of a table and scrolls it into view. A row
     * out of range is ignored.
     */
    public static void selectAndScrollToTableRow(JTable table, int row) {
        if (row < 0 || row >= table.getModel().getRowCount()) {
            return;
        }
        int viewRow = table.convertRowIndexToView(row);
        if (viewRow >= 0) {
            table.setRowSelectionInterval(viewRow, viewRow);
            table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
        }
    }

    /**
     * Narrows the left and right margins of a button, for compact buttons.
     */
    public static void setNarrowMargin(AbstractButton button) {
        Insets margin = button.getMargin();
        if (margin != null) {
            button.setMargin(new Insets(margin.top, 2, margin.bottom, 2));
        }
    }

    /**
     * This method takes a string representation of a mnemonic i.e. Ctrl-M and
     * converts it into a key code.
     * @param mnemonic
     * @return The KeyCode as an int - for use in setDisplayedMnemonic method,
     *         or 0 if the string cannot be parsed.
     */
    public static int createMnemonic(String mnemonic) {
        // Expects KeyStroke syntax such as "ctrl M", which yields KeyEvent.VK_M (77). Modifiers
        // are dropped and only the key code is returned.
        KeyStroke ks = KeyStroke.getKeyStroke(mnemonic);
        if (ks != null) {
            return ks.getKeyCode();
        }
        return 0;
    }

    /**
     * @return The name of a suitable sans-serif font based on the current
     *         locale.
     */
    public static String getDefaultSansSerifFontName() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String[] romanLanguages = {"en", "fr", "it", "de", "es"};
        boolean useGenericSansSerifFont = false;
        // Only the language code is compared. Locales outside the list get the logical SansSerif
        // font, which Java maps to installed fonts.
        if (!Arrays.asList(romanLanguages).contains(language)) {
            useGenericSansSerifFont = true;
        }
        String fontName = "Arial";
        if (useGenericSansSerifFont) {
            fontName = "SansSerif";
        }
        return fontName;
    }
    
    /**
     * Gets the window to which the specified component belongs. 
     * 
     * @param component
     *            A component whose window is of interest.
     * @return Its window, possibly null.
     */
    public static Window getWindow(JComponent component) {
        if (component == null) {
            return null;
        }
        Container ancestor = null;
        // The loop starts at the parent and stops at the first Window. A component not yet added
        // to a window yields null.
        for (ancestor = component.getParent(); (ancestor != null)
                && !(ancestor instanceof Window); 
                ancestor = ancestor.getParent());

        if (ancestor instanceof Window) {
            return (Window) ancestor;
        }

        return null;
    }

    /**
     * Retrieves the bounds of the window where the given editor is located.
     * If the editor does not reside on a window, returns the bounds of the
     * editor's component. Returns null if the editor or its component is null.
     * @param editor an editor
     * @return the bounds, possibly null.
     */
    public static Rectangle getBounds(IEditor<?> editor) {
        if (editor == null) {
            return null;
        }
        Rectangle bounds = null;
        JComponent comp = editor.getComponent();
        if (comp != null) {
            Window window = getWindow(comp);
            if (window != null) {
                bounds = window.getBounds();
            } else {
                // Without a window, the component's bounds are relative to its parent, not to the
                // screen.
                bounds = comp.getBounds();
            }
        }

        return bounds;
    }

}
