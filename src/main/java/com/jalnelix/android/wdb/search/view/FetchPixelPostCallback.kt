package com.jalnelix.android.wdb.search.view

import android.graphics.Bitmap
import com.qualator.wdimage.imagelib.fetch.FetchImgCallback
import com.qualator.wdimage.imagelib.view.WdImageView

/**
 * Gets the fetched poster of a pixel card: crops it to the poster view, cuts its corners into pixel
 * steps and shows it. On failure the default pixel poster stays.
 */
internal class FetchPixelPostCallback(
    private val card: StarTopicCard,
    private val poster: WdImageView
) : FetchImgCallback {

    override fun onSuccess(bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled) {
            return
        }
        // Cropping needs the view's size; before layout the bitmap is used as it came.
        val cropped = if (poster.width > 0 && poster.height > 0) BitmapHandler.scaleCenterCrop(bitmap, poster) else null
        val pixelBitmap = BitmapHandler.getPixelBitmap(cropped ?: bitmap)
        poster.post { poster.setImageBitmap(pixelBitmap) }
    }

    override fun onFail(reason: Throwable?) {
    }
}
