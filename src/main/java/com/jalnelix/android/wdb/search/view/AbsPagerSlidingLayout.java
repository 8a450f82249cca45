/*
 * Abstract RelativeLayout that passes selection changes to subclasses. The final setSelected calls
 * setLayoutSelect with the new state before the framework's own selection handling runs, so a
 * subclass can update its look first.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class AbsPagerSlidingLayout extends RelativeLayout {

    public AbsPagerSlidingLayout(Context context) {
        super(context);
    }

    public AbsPagerSlidingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsPagerSlidingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void setSelected(boolean selected) {
        setLayoutSelect(selected);
        super.setSelected(selected);
    }

    /**
     * Package-private, so it can only be implemented by subclasses in this package.
     */
    abstract void setLayoutSelect(boolean select);
}
