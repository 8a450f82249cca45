/*
 * Stand-in for the image library's helper that pauses picture loading while a list flings and
 * resumes it when the list settles. Pictures are placeholders here: there is no loading to pause.
 */
package com.qualator.wdimage.imagelib.fetch;

import androidx.recyclerview.widget.RecyclerView;

public class FrescoPauseHelper {

    public static class RecycleViewHelper {

        public RecycleViewHelper(RecyclerView recyclerView) {
        }
    }
}
