package com.jalnelix.android.wdb.search.view

import com.qualator.wdimage.imagelib.view.WdImageView

/**
 * Posted to the big pixel card's poster, so the poster is fetched once the view has its size.
 */
internal class BigPixelPosterRunnable(
    private val url: String,
    private val card: StarTopicCard,
    private val poster: WdImageView
) : Runnable {

    override fun run() {
        card.fetchPixelPost(url, poster)
    }
}
