package com.torrazo.sopcmodel.extensions;

import java.util.List;

import javax.swing.Action;

import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.librarianinterfaces.IExtensible;

/**
 * Extension of an element: how its parameters are laid out, as an ordered list of display items.
 * Groups hold items and nested groups. Items are the model's live objects; their state, texts and
 * descriptions are read again on every refresh.
 */
public interface IParameterGroups2 {

    /**
     * Anything that can sit in a group.
     */
    interface IDisplayItem {
    }

    /**
     * A named group of items. Its extensions (IDisplayHints, IDisplayItemState, IDisplayDetails)
     * tell how it is shown.
     */
    interface IParameterGroup extends IDisplayItem, IExtensible {

        String getName();

        /**
         * @return the name shown in the header; blank means use getName.
         */
        String getDisplayName();

        List<IDisplayItem> getDisplayItems();
    }

    /**
     * Places one parameter in a group.
     */
    interface IDisplayParameter extends IDisplayItem {

        IParameterDescriptor<?> getParameterDescriptor();
    }

    /**
     * The live visible and enabled state of an item, or of a group when given as its extension.
     */
    interface IDisplayItemState {

        boolean isVisible();

        boolean isEnabled();
    }

    /**
     * A line of text in a group.
     */
    interface IDisplayText extends IDisplayItem {

        /**
         * @return the text; never null.
         */
        String getText();

        /**
         * @return the name given to the label that shows the text.
         */
        String getName();
    }

    /**
     * A button in a group.
     */
    interface IDisplayAction extends IDisplayItem {

        Action getAction();

        /**
         * @return the button's tooltip, or null to keep the current one.
         */
        String getDescription();
    }

    /**
     * @return the top-level groups, in order.
     */
    List<IParameterGroup> getGroups();

    /**
     * @return the top-level items, in order.
     */
    List<IDisplayItem> getDisplayItems();
}
