/*
 * Data binding variable ids; InnerBrLookup maps these same numbers back to their names.
 */
package com.seltarix.myths;

public class BR {
    public static final int _all = 0;
    public static final int bean = 1;
    public static final int model = 2;
    public static final int uiModel = 3;
}
