// Stand-in for chrisbanes' com.github.chrisbanes.photoview.PhotoView (not served by any registry
// here): an image view that can be inflated from a layout and shows its bitmap, without the zoom
// gestures.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * None of the library's zoom methods, such as setScale, exist here.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
