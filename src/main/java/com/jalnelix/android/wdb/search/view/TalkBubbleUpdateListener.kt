package com.jalnelix.android.wdb.search.view

import android.animation.ValueAnimator
import android.widget.FrameLayout

/**
 * Moves every bubble up by the animated distance from where it stood when the step began (kept in
 * its tag), so the newest bubble comes in at the bottom and the oldest leaves at the top.
 */
internal class TalkBubbleUpdateListener(private val rootList: FrameLayout) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        for (i in 0 until rootList.childCount) {
            val view = rootList.getChildAt(i)
            val start = view.tag as? Float ?: 0f
            view.translationY = start - value
        }
    }
}
