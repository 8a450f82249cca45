/*
 * Stand-in for the image library's behaviour "show the fetched picture in the view".
 */
package com.qualator.wdimage.imagelib.fetch;

import com.qualator.wdimage.imagelib.view.WdImageView;

public class FetchImgForView extends FetchBehavior {

    private static final FetchImgForView INSTANCE = new FetchImgForView();

    public static FetchImgForView getInstance() {
        return INSTANCE;
    }

    @Override
    void deliverNoImage(WdFetcherBuilder request, WdImageView target) {
        if (target != null) {
            target.load(request.getUrl());
        }
    }
}
