/*
 * Stand-in for the image library's fetch request builder: URL, decode size, callback and
 * behaviour. Nothing is fetched from the network here: performing a request (or loading it into a
 * WdImageView) hands its behaviour "no picture": views keep their placeholder, callbacks hear
 * onFail, on the main thread.
 */
package com.qualator.wdimage.imagelib.fetch;

import android.os.Handler;
import android.os.Looper;

import com.qualator.wdimage.imagelib.view.WdImageView;

public class WdFetcherBuilder {

    private final String url;
    private FetchImgCallback callBack;
    private FetchBehavior fetchBehavior = FetchImgForView.getInstance();

    private WdFetcherBuilder(String url) {
        this.url = url;
    }

    public static WdFetcherBuilder newBuilderWithString(String url) {
        return new WdFetcherBuilder(url);
    }

    /** A picture URL taken from an H5 page. */
    public static WdFetcherBuilder newBuilderForH5Url(String url) {
        return new WdFetcherBuilder(url);
    }

    /** The decode width; no picture is decoded here. */
    public WdFetcherBuilder setWidth(int width) {
        return this;
    }

    /** The decode height; no picture is decoded here. */
    public WdFetcherBuilder setHeight(int height) {
        return this;
    }

    public WdFetcherBuilder setCallBack(FetchImgCallback callBack) {
        this.callBack = callBack;
        return this;
    }

    public WdFetcherBuilder setFetchBehavior(FetchBehavior fetchBehavior) {
        this.fetchBehavior = fetchBehavior;
        return this;
    }

    public Fetcher build() {
        return new Fetcher(this, null);
    }

    String getUrl() {
        return url;
    }

    FetchImgCallback getCallBack() {
        return callBack;
    }

    /** One request, for a target view or for the callback. */
    public static class Fetcher {
        private final WdFetcherBuilder request;
        private final WdImageView target;

        public Fetcher(WdFetcherBuilder request, WdImageView target) {
            this.request = request;
            this.target = target;
        }

        public void performFetch() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                request.fetchBehavior.deliverNoImage(request, target);
            } else {
                new Handler(Looper.getMainLooper()).post(
                        () -> request.fetchBehavior.deliverNoImage(request, target));
            }
        }
    }
}
