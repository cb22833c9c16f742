/*
 * Binding-variable ids, matching the mapper's id-to-name table.
 */
package custom.android.res;

public class BR {
  public static final int _all = 0;

  public static final int bean = 1;

  public static final int model = 2;

  public static final int uiModel = 3;
}
