/*
 * Wraps a single text field in a panel and reports the field's whole text to an IFilterListener on
 * every insertion, removal or attribute change in its document.
 */
package com.torrazo.ui.components;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A filter field that tells its listener the text after each change; an empty text means no
 * filter.
 */
@SuppressWarnings("serial")
public class SearchPanel extends JPanel {

    public interface IFilterListener {
        public void updateFilter(String text);
    }

    public SearchPanel(final IFilterListener listener) {
        super(new BorderLayout());
        final JTextField field = new JTextField();
        // The name lets the field be looked up with Component.getName.
        field.setName("search_field");
        // Every event sends the full current text, not the change. Replacing the text, as setText
        // does, fires a removal and then an insertion, so the listener may see an empty text in
        // between.
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                listener.updateFilter(field.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                listener.updateFilter(field.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                listener.updateFilter(field.getText());
            }
        });
        add(field, BorderLayout.CENTER);
    }
}
