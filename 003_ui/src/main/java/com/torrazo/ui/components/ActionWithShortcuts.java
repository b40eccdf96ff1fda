package com.torrazo.ui.components;

import com.torrazo.ui.util.UiUtils;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action whose shortcuts are given as key-stroke strings (KeyStroke.getKeyStroke syntax).
 */
@SuppressWarnings("serial")
public abstract class ActionWithShortcuts extends AbstractAction {

    public ActionWithShortcuts(String name) {
        super(name);
    }

    /**
     * @param keyStroke e.g. "I"; a null or unparsable string sets no mnemonic
     */
    public void setMnemonic(String keyStroke) {
        int keyCode = UiUtils.createMnemonic(keyStroke);
        if (keyCode != 0) {
            putValue(Action.MNEMONIC_KEY, keyCode);
        }
    }
}
