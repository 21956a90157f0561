/*
 * Null-safe emptiness check; a blank string of spaces is not empty.
 */
package com.solroren.util;

public class LLStringTools {
    private LLStringTools() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
