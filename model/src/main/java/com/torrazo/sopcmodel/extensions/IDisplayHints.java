package com.torrazo.sopcmodel.extensions;

import java.util.List;

/**
 * Extension of a parameter descriptor or parameter group: free-form hints on how to display it,
 * such as "collapsed", "boolean", "radio" or "hexadecimal" (see EDisplayHint). A hint may carry a
 * value after an equals sign, as in "rows=5".
 */
public interface IDisplayHints {

    /**
     * @return the hints; an empty list, never null, when there are none.
     */
    List<String> getDisplayHints();
}
