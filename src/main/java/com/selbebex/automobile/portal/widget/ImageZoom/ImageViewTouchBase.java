// Hands on to the library it.sephiroth.android.library.imagezoom 2.3.0: the base behaviour and
// the nested DisplayType enum are the library's ImageViewTouchBase's.
package com.selbebex.automobile.portal.widget.ImageZoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the zoomable image views; callers reach the library's DisplayType through it, as in
 * ImageViewTouchBase.DisplayType.FIT_TO_SCREEN.
 */
public abstract class ImageViewTouchBase extends it.sephiroth.android.library.imagezoom.ImageViewTouchBase {

    public ImageViewTouchBase(Context context) {
        super(context);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
