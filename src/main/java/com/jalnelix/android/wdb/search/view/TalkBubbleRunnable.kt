package com.jalnelix.android.wdb.search.view

import android.widget.FrameLayout

/**
 * Starts the rolling talk bubbles of the big pixel card. The first two entries are already shown,
 * so rolling goes on with the third.
 */
internal class TalkBubbleRunnable(
    private val talkList: List<String>,
    private val card: StarTopicCard,
    private val talkBubbles: FrameLayout
) : Runnable {

    override fun run() {
        card.scrollTalkBubble(talkBubbles, talkList, 2)
    }
}
