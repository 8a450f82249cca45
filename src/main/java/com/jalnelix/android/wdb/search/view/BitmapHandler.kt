/*
 * Bitmap helpers for the search view that return new bitmaps instead of drawing into the input.
 * Two of them mask an image to a shape: they first draw the shape into a separate bitmap or
 * canvas, then combine it with the image through a PorterDuff mode so that pixels outside the
 * shape become transparent. The other two size an image against a View's current width and height,
 * so the view must already be laid out.
 */
package com.jalnelix.android.wdb.search.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.view.View

object BitmapHandler {
    /**
     * Returns a same-size ARGB_8888 copy with each corner cut away in two steps of pixelWidth.
     * This assumes width and height are at least 4 * pixelWidth so that the steps do not cross.
     * For a 100x60 image with pixelWidth 10, the top edge runs from x=20 to x=80, and the
     * full-width sides span y=20 to y=40.
     */
    fun getPixelBitmap(bitmap: Bitmap, pixelWidth: Float = 10f): Bitmap {
        val width = bitmap.width
        val height =  bitmap.height

        var targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        var targetCanvas= Canvas(targetBitmap)

        val path = Path()

        val _width = width.toFloat()
        val _height = height.toFloat()


        // Outline with stepped, pixel-style corners
        path.moveTo(pixelWidth, 0f)
        path.lineTo(_width - 2 * pixelWidth, 0f)
        path.lineTo(_width - 2 * pixelWidth, pixelWidth)
        path.lineTo(_width - pixelWidth, pixelWidth)
        path.lineTo(_width - pixelWidth, 2 * pixelWidth)
        path.lineTo(_width, 2 * pixelWidth)
        path.lineTo(_width, _height - 2 * pixelWidth)
        path.lineTo(_width - pixelWidth, _height - 2 * pixelWidth)
        path.lineTo(_width - pixelWidth, _height - pixelWidth)
        path.lineTo(_width - 2 * pixelWidth, _height - pixelWidth)
        path.lineTo(_width - 2 * pixelWidth, _height)
        path.lineTo(2 * pixelWidth, _height)
        path.lineTo(2 * pixelWidth, _height - pixelWidth)
        path.lineTo(pixelWidth, _height - pixelWidth)
        path.lineTo(pixelWidth, _height - 2 * pixelWidth)
        path.lineTo(0f, _height - 2 * pixelWidth)
        path.lineTo(0f, 2 * pixelWidth)
        path.lineTo(pixelWidth, 2 * pixelWidth)
        path.lineTo(pixelWidth, pixelWidth)
        path.lineTo(2 * pixelWidth, pixelWidth)
        path.lineTo(2 * pixelWidth, 0f)

        // The outline is filled with the default paint into its own bitmap so that it can act as
        // an alpha mask.
        val border = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val _canvas = Canvas(border)
        val _paint = Paint()
        _paint.style = Paint.Style.FILL
        _canvas.drawPath(path, _paint)

        val paint = Paint()

        targetCanvas.drawBitmap(bitmap, 0f, 0f, paint)

        // The image is drawn first; DST_IN then keeps each already-drawn pixel only as far as the
        // mask is opaque, which clears the stepped corners.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        targetCanvas.drawBitmap(border, 0f, 0f, paint);

        return targetBitmap;
    }

    /**
     * Returns where the bitmap lands inside the view when it is scaled to fit and centred with its
     * aspect ratio kept, or an empty rect if either argument is null. For example, a 200x100
     * bitmap in a 300x300 view scales by 1.5 and gives (0, 75, 300, 225).
     */
    fun getBitmapRectF(bitmap: Bitmap?, bmpView: View?): RectF {
        if (bitmap == null || bmpView == null) {
            return RectF()
        }
        val bmpW = bitmap.width
        val bmpH = bitmap.height

        val viewW = bmpView.width
        val viewH = bmpView.height

        val m = Matrix()
        val src = RectF(0f, 0f, bmpW.toFloat(), bmpH.toFloat())
        val dst = RectF(0f, 0f, viewW.toFloat(), viewH.toFloat())
        m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)

        val rect = RectF()
        m.mapRect(rect, src)

        return rect
    }

    /**
     * Scales the bitmap until it covers the view, then crops the overflow equally from both sides,
     * and returns null if the source is recycled. For a 200x100 bitmap in a 100x100 view, scale =
     * max(0.5, 1) = 1 and dx = -50, so only the middle 100 columns are kept.
     */
    fun scaleCenterCrop(sourceBmp: Bitmap, view: View): Bitmap? {
        val screenWidth = getViewDimension(view)[0]
        val screenHeight = getViewDimension(view)[1]

        if (sourceBmp.isRecycled) {
            Log.i("scaleCenterCrop", " source bitmap is recycled!!!")
            return null
        }
        val sourceWidth = sourceBmp.width
        val sourceHeight = sourceBmp.height

        val xScale = screenWidth.toFloat() / sourceWidth
        val yScale = screenHeight.toFloat() / sourceHeight
        val scale = Math.max(xScale, yScale)

        val scaledWidth = scale * sourceWidth
        val scaledHeight = scale * sourceHeight

        // The target uses the source's config; a view with zero width or height makes createBitmap
        // throw.
        val targetBmp = Bitmap.createBitmap(screenWidth, screenHeight, sourceBmp.config)
        val canvas = Canvas(targetBmp)

        val matrix = Matrix()
        matrix.postScale(scale, scale)
        val dx = (screenWidth - scaledWidth) / 2f
        val dy = (screenHeight - scaledHeight) / 2f

        // The translation is posted after the scale, so dx and dy are measured in scaled target
        // pixels.
        matrix.postTranslate(dx, dy)
        // Recycling is checked again just before drawing; the lock only excludes other code that
        // also synchronizes on this bitmap.
        if (!sourceBmp.isRecycled) {
            synchronized(sourceBmp) {
                canvas.drawBitmap(sourceBmp, matrix, null)
            }
        } else {
            Log.i("scaleCenterCrop", " when draw source bitmap is recycled!!!")
            return null
        }
        return targetBmp
    }

    /**
     * Returns the view's current width and height as [width, height]; both are 0 before layout.
     */
    private fun getViewDimension(view: View): IntArray {
        val arr = IntArray(2)
        val w = view.width
        val h = view.height
        arr[0] = w
        arr[1] = h
        return arr
    }

    /**
     * Returns a copy clipped to a rounded rectangle with a radius of 14 pixels, or the original
     * bitmap itself if any exception occurs while building the copy.
     */
    fun getRoundedCornerBitmap(bitmap: Bitmap): Bitmap {
        var output = bitmap
        try {
            val rounded = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(rounded)
            val color = -0x1000000
            val paint = Paint()
            val rect = Rect(0, 0, bitmap.width, bitmap.height)
            val rectF = RectF(Rect(0, 0, bitmap.width, bitmap.height))
            val radius = 14f

            paint.isAntiAlias = true
            // Clears the canvas to fully transparent so that only the round rect drawn next is
            // covered.
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = color
            canvas.drawRoundRect(
                rectF, radius,
                radius, paint
            )

            // SRC_IN draws the bitmap only where the round rect already covers, so the corners
            // outside it stay transparent.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), rect, paint)
            output = rounded

        } catch (e: Exception) {

        }
        return output
    }
}
