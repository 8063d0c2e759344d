// Hands on to the library it.sephiroth.android.library.imagezoom 2.3.0: all zoom, pan and
// display-type behaviour comes from the library's ImageViewTouch.
package com.selbebex.automobile.portal.widget.ImageZoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable image view used in the zoom pager's layout; it adds nothing to the library's
 * ImageViewTouch.
 */
public class ImageViewTouch extends it.sephiroth.android.library.imagezoom.ImageViewTouch {

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
