package hf.lib.hub.widget;

/**
 * The folding-circles progress drawable under the hub library's package name; see
 * hf.widget.FoldingCirclesDrawable.
 */
public class FoldingCirclesDrawable extends hf.widget.FoldingCirclesDrawable {

    public FoldingCirclesDrawable(int[] colors) {
        super(colors);
    }
}
