package com.jalnelix.android.wdb.search.view

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import com.jalnelix.android.wdb.search.R
import com.qualator.wdimage.imagelib.view.WdImageView

/**
 * Runs off the main thread: draws the default pixel poster at the poster's size, cuts its corners
 * into pixel steps (BitmapHandler.getPixelBitmap) and shows it until the real poster arrives. A
 * poster that has no size yet is left as it is.
 */
internal class FetchDefaultPixelTask(
    private val card: StarTopicCard,
    private val poster: WdImageView
) : Runnable {

    override fun run() {
        val width = poster.width
        val height = poster.height
        if (width <= 0 || height <= 0) {
            return
        }
        val drawable = ContextCompat.getDrawable(card.context, R.drawable.wdb_search_topic_pixel_poster) ?: return
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        val pixelBitmap = BitmapHandler.getPixelBitmap(bitmap)
        poster.post { poster.setImageBitmap(pixelBitmap) }
    }
}
