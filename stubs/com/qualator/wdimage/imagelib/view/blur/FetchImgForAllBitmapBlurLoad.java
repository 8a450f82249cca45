/*
 * Stand-in for the image library's behaviour "show the fetched picture blurred in the view".
 * Without a picture there is nothing to blur: the view shows its placeholder.
 */
package com.qualator.wdimage.imagelib.view.blur;

import com.qualator.wdimage.imagelib.fetch.FetchImgForView;

public class FetchImgForAllBitmapBlurLoad extends FetchImgForView {

    private static final FetchImgForAllBitmapBlurLoad INSTANCE = new FetchImgForAllBitmapBlurLoad();

    public static FetchImgForAllBitmapBlurLoad getInstance() {
        return INSTANCE;
    }
}
