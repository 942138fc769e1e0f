// Small replacement for the GIF library's image view: an ordinary ImageView (it shows a
// GifDrawable like any other drawable) that also accepts the freezes-animation setting.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A GIF set as src or by setImageResource stays still here, unlike in the library.
 */
public class GifImageView extends ImageView {

    /** Only recorded: this view keeps no animation state across configuration changes. */
    private boolean mFreezesAnimation;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFreezesAnimation(boolean freezesAnimation) {
        mFreezesAnimation = freezesAnimation;
    }
}
