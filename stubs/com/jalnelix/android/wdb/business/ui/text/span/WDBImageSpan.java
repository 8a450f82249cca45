/*
 * Stand-in for the host's image span (a picture inside text, e.g. tag icons before a title):
 * built for a TextView with the picture's URI, its size and vertical alignment. Pictures are not
 * fetched here: the span draws a plain placeholder of that size. A width of 0 follows the
 * picture size the URI carries (WdImageUrl), else the span is square; a height of 0 is the text
 * size.
 */
package com.jalnelix.android.wdb.business.ui.text.span;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.qualator.wdimage.imagelib.widget.WdImageUrl;

public class WDBImageSpan extends ImageSpan {

    private static final int PLACEHOLDER_COLOR = 0xFFF2F2F2;

    private WDBImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    public static class Builder {
        private final TextView textView;
        private Uri uri;
        private int width;
        private int height;
        private int verticalAlignment = DynamicDrawableSpan.ALIGN_BOTTOM;

        public Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder load(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder showSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** One of DynamicDrawableSpan's ALIGN_ values. */
        public Builder setVerticalAlignment(int verticalAlignment) {
            this.verticalAlignment = verticalAlignment;
            return this;
        }

        public WDBImageSpan build() {
            int h = height > 0 ? height : Math.max(1, Math.round(textView.getTextSize()));
            int w = width;
            if (w <= 0) {
                WdImageUrl imageUrl = WdImageUrl.from(uri == null ? null : uri.toString());
                w = imageUrl.getWidthInPath() > 0 && imageUrl.getHeightInPath() > 0
                        ? Math.round((float) h * imageUrl.getWidthInPath() / imageUrl.getHeightInPath())
                        : h;
            }
            Drawable placeholder = new ColorDrawable(PLACEHOLDER_COLOR);
            placeholder.setBounds(0, 0, w, h);
            return new WDBImageSpan(placeholder, verticalAlignment);
        }
    }
}
