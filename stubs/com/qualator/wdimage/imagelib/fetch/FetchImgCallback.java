/*
 * Stand-in for the image library's fetch callback: what a WdFetcherBuilder request built with
 * FetchImgForCallback reports to. No picture is fetched from the network here, so requests end
 * in onFail.
 */
package com.qualator.wdimage.imagelib.fetch;

import android.graphics.Bitmap;

public interface FetchImgCallback {

    void onSuccess(Bitmap bitmap);

    void onFail(Throwable reason);
}
