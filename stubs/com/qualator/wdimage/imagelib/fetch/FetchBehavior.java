/*
 * Stand-in for the image library's fetch behaviour: where the result of a WdFetcherBuilder
 * request goes (into an image view, blurred into an image view, or to the request's callback).
 */
package com.qualator.wdimage.imagelib.fetch;

import com.qualator.wdimage.imagelib.view.WdImageView;

public abstract class FetchBehavior {

    /**
     * Hands over a request's result: no picture (no network here), so the target view keeps its
     * placeholder and a callback hears onFail.
     */
    abstract void deliverNoImage(WdFetcherBuilder request, WdImageView target);
}
