/*
 * Lists three category tab values: CATEGORY_FAV, CATEGORY_HISTORY and CATEGORY_OTH.
 */
package app.voice;

public enum CategoryTab {
    CATEGORY_FAV,
    CATEGORY_HISTORY,
    CATEGORY_OTH,
}
