package com.torrazo.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torrazo.ui.app.base.BasicEditorStrings;

import org.junit.jupiter.api.Test;

/** Keys of a bundle shipped with the tests. */
enum StringResourceTestKeys {
    PRESENT,
    ABSENT
}

/** An enum without a bundle. */
enum StringResourceTestNoBundle {
    ANY_NAME
}

class StringResourceTest {

    @Test
    void textComesFromTheBundleOfTheKeysEnum() {
        assertEquals("Undo", BasicEditorStrings.UNDO.toString());
        assertEquals("Close", UiUtilStrings.CLOSE.toString());
        assertEquals("Present text", StringResource.getResourceString(StringResourceTestKeys.PRESENT));
    }

    @Test
    void missingKeyOrBundleGivesTheConstantName() {
        assertEquals("ABSENT", StringResource.getResourceString(StringResourceTestKeys.ABSENT));
        assertEquals("ANY_NAME", StringResource.getResourceString(StringResourceTestNoBundle.ANY_NAME));
        // the missing bundle is remembered, and still answers the same
        assertEquals("ANY_NAME", StringResource.getResourceString(StringResourceTestNoBundle.ANY_NAME));
    }
}
