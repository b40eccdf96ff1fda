package com.torrazo.ui.app.base;

import com.torrazo.ui.util.StringResource;

import javax.swing.AbstractAction;

/**
 * An action whose name is externalized: it is the text of the given key in the bundle of the key's
 * enum (see {@link StringResource}), or the key's name when there is none.
 */
@SuppressWarnings("serial")
public abstract class ExternalizedAction extends AbstractAction {

    public ExternalizedAction(Enum<?> key) {
        // A bundle lookup, not key.toString(): *Actions enums are plain constants.
        super(StringResource.getResourceString(key));
    }
}
