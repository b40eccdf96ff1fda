/*
 * Builds an HTML page describing an element's class and its visible parameters, and shows it in a
 * text dialog. actionPerformed keeps at most one dialog per action in the dialog field and brings
 * an open one to the front instead of building another. createDialog assembles the page from the
 * small getters and tag helpers, then places the dialog beside the owner's window. Window and
 * ancestor listeners set dialog back to null when the dialog closes or the owner leaves view, so
 * the next action builds a fresh page.
 */
package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo.IDocumentUrl;
import com.torrazo.librarianinterfaces.ECatalogCardTag;
import com.torrazo.librarianinterfaces.IExtensible;
import com.torrazo.librarianinterfaces.IVersion;
import com.torrazo.sopcmodel.extensions.IDisplayDetails;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayItem;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayParameter;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IParameterGroup;
import com.torrazo.sopcmodel.util.ParameterGroups;
import com.torrazo.sopcmodel.util.Version;
import com.torrazo.ui.components.ActionWithShortcuts;
import com.torrazo.ui.util.UiUtils;
import com.torrazo.utilities.AltString;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Action labelled with the INFO string and mnemonic, bound to one element and to the component
 * whose window parents and positions the dialog.
 */
public class ShowInfoAction extends ActionWithShortcuts
{
    private IElement element;
    private JComponent owner;
    /**
     * Read once in the constructor; most getters still check it for null before use.
     */
    private IElementClass<?> elementClass;

    public ShowInfoAction(IElement element, JComponent owner)
    {
        super(BasicElementEditorStrings.INFO.toString());
        setMnemonic(BasicElementEditorStrings.INFO_MNEMONIC.toString());

        this.element = element;
        // The element must be non-null, since getElementClass is called on it directly.
        elementClass = element.getElementClass();
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Null means no dialog is showing: either none was opened yet, or a listener cleared it
        // after a close or removal.
        if (dialog == null)
        {
            dialog = createDialog();
            dialog.setVisible(true);
        }
        else
        {
            // The existing page is not rebuilt, so it keeps the content from when it was first
            // opened.
            dialog.toFront();
        }
    }

    /**
     * Shared with the listeners created in createDialog, which reset it to null.
     */
    JDialog dialog;

    private JDialog createDialog()
    {
        String displayName = getDisplayName();
        String title = MessageFormat.format(BasicElementEditorStrings.ELEMENT_INFO_TITLE_FORMAT.toString(), displayName);

        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append(getHeader());
        sb.append("<body>");
        sb.append(h1(getDisplayName()));

        sb.append("<table>");
        // Labels go through nbsp so multi-word labels stay on one line; for example a label "Class
        // name" becomes "Class&nbsp;name".
        sb.append(tr(b(nbsp(BasicElementEditorStrings.CLASS_NAME_LABEL.toString())), getClassName()));
        sb.append(tr(b(nbsp(BasicElementEditorStrings.VERSION_LABEL.toString())), getVersion()));
        sb.append(tr(b(nbsp(BasicElementEditorStrings.AUTHOR_LABEL.toString())), getAuthor()));
        sb.append(tr(b(nbsp(BasicElementEditorStrings.DESCRIPTION_LABEL.toString())), getDescription()));

        // getCategories returns null rather than a placeholder, so the row is left out when there
        // are no categories.
        String categories = getCategories();
        if (categories != null)
        {
            sb.append(tr(b(nbsp(BasicElementEditorStrings.CATEGORY_LABEL.toString())), categories));
        }
        List<IDocumentUrl> docs = getUrls();
        for (IDocumentUrl doc : docs)
        {
            // Each documentation link gets its own row, titled by the document title and showing
            // the URL itself as the link text.
            sb.append(tr(b(nbsp(doc.getTitle())), href(doc.getUrl(), doc.getUrl())));
        }
        sb.append("</table>");
        // Parameter groups follow the table as separate headed sections.
        sb.append(getParameters());

        String blurb = sb.toString();
        final JDialog d = UiUtils.createTextDialog(UiUtils.getWindow(owner), title, blurb, false);
        d.setAlwaysOnTop(false);
        // Placement is only done with an owner; the dialog's top-left goes to the owner window's
        // top-right corner, so a window at x=100 with width 800 puts the dialog at x=900 and the
        // same y.
        if (owner != null)
        {
            Window window = UiUtils.getWindow(owner);
            Rectangle bounds = d.getBounds();
            bounds.x = window.getLocationOnScreen().x + window.getWidth();
            bounds.y = window.getLocationOnScreen().y;
            d.setBounds(bounds);
            // Swing calls ancestorRemoved when the owner or one of its ancestors is hidden or
            // removed from the hierarchy, so the dialog does not outlive the editor it describes.
            final AncestorListener ancestorListener = new AncestorListener()
            {
                public void ancestorAdded(AncestorEvent event)
                {
                }

                public void ancestorMoved(AncestorEvent event)
                {
                }

                public void ancestorRemoved(AncestorEvent event)
                {
                    // Hiding and disposing are queued on the event thread, while the field is
                    // cleared at once so a new action builds a new dialog.
                    EventQueue.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            d.setVisible(false);
                            d.dispose();
                        }
                    });
                    dialog = null;
                }
            };
            owner.addAncestorListener(ancestorListener);
            // The listener goes when the dialog closes, so each opening does not leave one behind.
            d.addWindowListener(new WindowAdapter()
            {
                @Override
                public void windowClosed(WindowEvent e)
                {
                    owner.removeAncestorListener(ancestorListener);
                }
            });
        }
        // Added whether or not there is an owner; disposing the dialog fires windowClosed, which
        // frees the slot for the next actionPerformed.
        WindowAdapter adapter = new WindowAdapter()
        {
            @Override
            public void windowClosed(WindowEvent e)
            {
                dialog = null;
            }
        };
        d.addWindowListener(adapter);
        return d;
    }

    /**
     * Style rules for the page; td.param matches the cells built by getParameterText, and h1 and
     * h2 headings get a grey background.
     */
    private String getHeader()
    {
        return
                "<head><style type=\"text/css\">" +
                "body {" +
                "	font-family: sans-serif;" +
                "}" +
                "h1 {" +
                "	background-color: #eeeeee;" +
                "}" +
                "h2 {" +
                "	background-color: #eeeeee;" +
                "	margin-top: 15px;" +
                "}" +
                "table {" +
                "}" +
                "td.param {" +
                "}" +
                "</style></head>";
    }

    /**
     * Returns a new list that is empty when the class has no documentation extension or it lists
     * no URLs, so callers can loop without null checks.
     */
    private List<IDocumentUrl> getUrls()
    {
        List<IDocumentUrl> urls = new ArrayList<IDocumentUrl>();
        IElementClassDocumentationInfo info = elementClass.getExtension(IElementClassDocumentationInfo.class);
        if (info != null)
        {
            List<IDocumentUrl> list = info.getDocumentUrls();
            if (list != null)
            {
                urls.addAll(list);
            }
        }
        return urls;
    }

    /**
     * Falls back to the class name, and through it to the italic placeholder, when the display
     * name is null or empty.
     */
    private String getDisplayName()
    {
        String displayName = getClassName();
        if (elementClass != null)
        {
            String text = elementClass.getDisplayName();
            if ((text != null) && (text.length() > 0))
            {
                displayName = text;
            }
        }
        return displayName;
    }

    /**
     * The placeholder is wrapped in an i tag so it shows in italics on the page.
     */
    private String getClassName()
    {
        String className = i(BasicElementEditorStrings.NO_CLASS_NAME.toString());
        if (elementClass != null)
        {
            String text = elementClass.getName();
            if ((text != null) && (text.length() > 0))
            {
                className = text;
            }
        }
        return className;
    }

    private String getDescription()
    {
        String description = i(BasicElementEditorStrings.NO_DESCRIPTION.toString()); // no description
        if (elementClass != null)
        {
            String text = elementClass.getDescription();
            if ((text != null) && (text.length() > 0))
            {
                description = text;
            }
        }
        return description;
    }

    /**
     * Null, not a placeholder, signals "no categories" so createDialog can skip the row.
     */
    private String getCategories()
    {
        String categories = null;
        if (elementClass != null)
        {
            Collection<String> list = elementClass.getCategories();
            String text = AltString.join(list, ", ");
            if ((text != null) && (text.length() > 0))
            {
                categories = text;
            }
        }
        return categories;
    }

    private String getAuthor()
    {
        String author = i(BasicElementEditorStrings.NO_AUTHOR.toString()); // no author
        if (elementClass != null)
        {
            // The author comes from the class's AUTHORSHIP catalog tag, with the italic
            // placeholder when it is missing or empty.
            String text = elementClass.getTag(ECatalogCardTag.AUTHORSHIP);
            if ((text != null) && (text.length() > 0))
            {
                author = text;
            }
        }
        return author;
    }

    private String getVersion()
    {
        IVersion version;
        // Formatting of the version is left to Version.toString.
        version = elementClass.getVersion();
        return Version.toString(version);
    }

    /**
     * Produces one h2 section per parameter group that has at least one visible parameter; a group
     * without any gets no heading at all.
     */
    private String getParameters()
    {
        StringBuilder sb = new StringBuilder();

        ParameterGroups groups = new ParameterGroups(
                element, BasicElementEditorStrings.DEFAULT_PARAMETER_GROUP_NAME.toString());
        for (IParameterGroup group : groups.getGroups())
        {
            String groupText;
            String name;

            groupText = getGroupText(group);
            // An empty text means no visible parameters in the group.
            if (groupText.length() == 0)
            {
                continue;
            }
            name = group.getName();
            sb.append(h2(name));
            String description;
            // A null default means the description paragraph is only added when the group has a
            // non-empty display-details description.
            description = getDescription(group, null);
            if (description != null)
            {
                sb.append(description);
                sb.append("<br><br>");
            }

            sb.append(tag("table", groupText));
        }
        return sb.toString();
    }

    /**
     * Returns the display details description of the given object, or the default if it has none.
     */
    public String getDescription(IExtensible thing, String defaultDescription)
    {
        // Both a missing extension and a null extension object leave the default in place.
        String description = defaultDescription;
        if (thing.hasExtension(IDisplayDetails.class))
        {
            IDisplayDetails dd = thing.getExtension(IDisplayDetails.class);
            if (dd != null)
            {
                String detailDescription = dd.getDescription();
                // An empty description counts as none, so the default is kept.
                if ((detailDescription != null) && (detailDescription.length() > 0))
                {
                    description = detailDescription;
                }
            }
        }
        return description;
    }


    private String h1(String text)
    {
        return tag("h1", text);
    }

    private String tag(String tag, String text)
    {
        return tag(tag, text, "");
    }

    /**
     * With an empty attribute the opening tag keeps a trailing space: tag("b", "x") gives "<b
     * >x</b>".
     */
    private String tag(String tag, String text, String attribute)
    {
        return "<" + tag + " " + attribute + ">" + text + "</" + tag + ">";
    }

    private String h2(String text)
    {
        return tag("h2", text);
    }

    private String nbsp(String text)
    {
        // replaceAll takes a regex, but a single space matches literally, so every space is
        // replaced.
        return text.replaceAll(" ", "&nbsp;");
    }

    private String b(String text)
    {
        return tag("b", text);
    }

    private String i(String text)
    {
        return tag("i", text);
    }

    private String td(String text, String attribute)
    {
        return tag("td", text, attribute);
    }

    private String td(String text)
    {
        return tag("td", text);
    }

    private String href(String label, String url)
    {
        return "<a href=\"" + url + "\">" + label + "</a>";
    }

    /**
     * Every cell in the row receives the same attribute; rows are top-aligned so multi-line
     * descriptions do not shift their labels.
     */
    private String trAttr(String attribute, String... td)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<tr valign=top>");
        for (String d : td)
        {
            sb.append(td(d, attribute));
        }
        sb.append("</tr>");
        return sb.toString();
    }

    /**
     * Each argument becomes one cell: tr("A", "B") gives "<tr valign=top><td >A</td><td
     * >B</td></tr>".
     */
    private String tr(String... td)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<tr valign=top>");
        for (String d : td)
        {
            sb.append(td(d));
        }
        sb.append("</tr>");
        return sb.toString();
    }

    /**
     * Only display items that are parameters with a non-null, visible descriptor add rows; other
     * items are ignored, and an empty result tells getParameters to skip the group.
     */
    private String getGroupText(IParameterGroup group)
    {
        StringBuilder sb;
        sb = new StringBuilder();
        for (final IDisplayItem item : group.getDisplayItems())
        {
            if (item instanceof IDisplayParameter)
            {
                IDisplayParameter dp = (IDisplayParameter) item;
                IParameterDescriptor<?> pd = dp.getParameterDescriptor();
                if ((pd != null) && pd.isVisible())
                {
                    sb.append(getParameterText(pd));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Builds a param-styled row of the bold name and its description; the name falls back to the
     * internal name when the display name is null or empty, and the description to the italic
     * placeholder.
     */
    private String getParameterText(IParameterDescriptor<?> pd)
    {
        String name = pd.getDisplayName();
        if ((name == null) || (name.length() == 0))
        {
            name = pd.getName();
        }
        return trAttr("class=\"param\"",
                b(name),
                getDescription(pd, i(BasicElementEditorStrings.NO_DESCRIPTION.toString()))
        );
    }
}
