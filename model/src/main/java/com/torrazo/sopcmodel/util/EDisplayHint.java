package com.torrazo.sopcmodel.util;

/**
 * The display hints that the editors act on. Each hint's text is the string found in an
 * IDisplayHints list, for example "collapsed".
 */
public enum EDisplayHint {
    /** A group laid out as a table of its list parameters. */
    TABLE("table"),
    /** A group shown as a tab; consecutive tab groups share one tabbed pane. */
    TAB("tab"),
    /** The table's length is fixed: no rows are added or removed. */
    FIXED_SIZE("fixed_size"),
    /** The number of table rows, given as the hint's value, as in "rows=5". */
    ROWS("rows"),
    /** The group starts collapsed. */
    COLLAPSED("collapsed"),
    /** A file name parameter, whose editor grows in width. */
    FILE("file"),
    /** The parameter's editor grows in width. */
    GROW("grow"),
    /** The parameter is shown as a check box. */
    BOOLEAN("boolean");

    private final String text;

    private EDisplayHint(String text) {
        this.text = text;
    }

    /**
     * @return the hint's text.
     */
    @Override
    public String toString() {
        return text;
    }
}
