package unnamed;

/**
 * Shift, in pixels, of a HighLight tip view from its default place beside the highlighted view.
 */
public class TipOffset {

    public final int offsetX;
    public final int offsetY;

    public TipOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
