package app.editor.attrs;

/**
 * The order of this array sets attribute indices in any TypedArray obtained with it.
 */
public final class AttrIds {
    // Styleable attribute ids
    public static final int[] styleIds = new int[]{2130903584};
}
