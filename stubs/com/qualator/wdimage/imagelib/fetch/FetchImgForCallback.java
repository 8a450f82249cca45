/*
 * Stand-in for the image library's behaviour "hand the fetched picture to the request's callback".
 */
package com.qualator.wdimage.imagelib.fetch;

import com.qualator.wdimage.imagelib.view.WdImageView;

public class FetchImgForCallback extends FetchBehavior {

    @Override
    void deliverNoImage(WdFetcherBuilder request, WdImageView target) {
        FetchImgCallback callback = request.getCallBack();
        if (callback != null) {
            callback.onFail(new IllegalStateException("no image fetching here: " + request.getUrl()));
        }
    }
}
