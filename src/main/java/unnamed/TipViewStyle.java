package unnamed;

/**
 * How HighLight places a tip view and draws the hole around the highlighted view. The defaults put
 * the tip below the view and cut a rectangle with rounded corners.
 */
public class TipViewStyle {

    /** True: the tip goes below the highlighted view; false: above it. */
    public boolean below = true;

    /** Corner radius of the highlighted hole, in pixels. */
    public float cornerRadius = 12f;
}
