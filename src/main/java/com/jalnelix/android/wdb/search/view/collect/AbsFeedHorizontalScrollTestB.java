/*
 * Horizontal scrolling row that builds its item children lazily. setDatas fills children from
 * position 0 until their summed layout widths pass the screen width. Touch scrolls and flings then
 * call setDatasInner again from currentPosition to add the rest. An optional max caps the items
 * shown, and subclasses may pad the row up to max with "more" views. When scrolling goes idle at a
 * new x, the range of child indexes on screen goes to the report listener.
 */
package com.jalnelix.android.wdb.search.view.collect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvolin.lib.utils.DeviceUtils;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.lib.pulltorefresh.util.RollViewInterruptHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚屏的抽象类
 *
 */
@Deprecated
public abstract class AbsFeedHorizontalScrollTestB<T, V extends View> extends LinearLayout {

    public static final String TAG = AbsFeedHorizontalScrollTestB.class.getSimpleName();
    protected MyHorizontalScrollView scrollView;
    protected LinearLayout scrolllayout;
    private int screenWidth;
    protected Context context;

    /**
     * Counts only non-null items, since null entries get no child. Counted when a list is set.
     */
    protected int size = 0; //数据总长度

    /**
     * A new report is sent only when the idle scroll x differs from this value.
     */
    protected int lastCurrentX = 0;//上传位置，计算曝光用

    private ToReportListener toReportListener;

	private int mSelfWidth;//当前控件的宽度
	/**
	 * Item index where the next lazy pass starts; it is set from the last item built and moved
	 * past it.
	 */
	private int currentPosition;
    private RollViewInterruptHelper rollViewInterruptHelper;

    public AbsFeedHorizontalScrollTestB(Context context) {
        this(context, null);
    }

    public AbsFeedHorizontalScrollTestB(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        initView();
    }

    private void initView(){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.wdb_search_abs_orientation_scrollview, this, true);
        scrollView = (MyHorizontalScrollView) findViewById(R.id.wdb_guess_scroll);
        scrolllayout = (LinearLayout) findViewById(R.id.wdb_scroll_area);

        rollViewInterruptHelper = new RollViewInterruptHelper(this.scrollView, context);

        mSelfWidth = 0;

        screenWidth = DeviceUtils.getScreenWidth(context);

        scrollView.setScrollViewListener(new MyHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView.ScrollType scrollType, int currentx) {
                if (scrolllayout == null || scrolllayout.getChildCount() == 0){
                    return;
                }
                if (scrollType == MyHorizontalScrollView.ScrollType.IDLE && lastCurrentX != currentx){
                    //回报曝光数据
                    int singleWidth = scrolllayout.getChildAt(0).getWidth();//单个子视图的宽度
                    // The indexes assume every child is as wide as the first. With 300px children,
                    // x 650 and a 1080px screen, begin is 650/300 = 2 and end is 1730/300 = 5.
                    int begin_num = currentx / singleWidth;//从左数第一个节点
                    int end_num = (currentx + screenWidth) / singleWidth;
                    lastCurrentX = currentx;
                    if (toReportListener != null){
                        toReportListener.toReport(begin_num, end_num);
                    }
                }

                if (scrollType == MyHorizontalScrollView.ScrollType.TOUCH_SCROLL || scrollType == MyHorizontalScrollView.ScrollType.FLING){
                    // While the user drags or flings, each scroll event continues building from
                    // currentPosition. Once the guard in setDatasInner is met, these calls return
                    // at once.
                    setDatasInner(currentPosition, items);
                }
            }
        });
    }

    protected List<T> items = new ArrayList<>();
    private final List<View> moreViews = new ArrayList<>();
    /**
     * -1, the default, means no cap. Any value from 0 up limits how many items are built, and a
     * max above 0 also sets how far "more" views pad the row.
     */
    int max = -1;

    public boolean isEmpty(){
        return items == null || items.isEmpty() || scrolllayout.getChildCount() == 0;
    }

    public void openReport(ToReportListener toReportListener){
        this.toReportListener = toReportListener;
    }

    public void setDatas(int max, List<T> items){
        this.max = max;
        setDatas(items);
    }

    public void setDatas(List<T> items){
        setDatasInner(0, items);
    }

    private void setDatasInner(int startPosition, List<T> items){
        try {
            // Because && binds before ||, a call from a scroll (startPosition above 0) returns
            // once currentPosition reaches a positive max, or, with no cap, once it passes the
            // list size. A null or empty list always returns.
            if (items == null || items.isEmpty() || startPosition > 0 && (currentPosition >= max && max > 0 || max <= 0 && currentPosition > this.items.size())){
                return;
            }
            this.items = items;
            boolean isFirst = false;
            // A call from position 0 starts over: it recounts non-null items and resets the
            // position, the reported x and the accumulated width.
            if (startPosition == 0){
                isFirst = true;
                size = 0;
                for (T item : this.items){
                    if (item != null){
                        size++;
                    }
                }
                currentPosition = 0;
                lastCurrentX = 0;
                mSelfWidth = 0;
            }

            int lastIndex = startPosition;

            int length = this.items.size();
            if (max > -1){
                length = Math.min(length, max);
            }

            int childIndex = 0;
            // Maps the start item index to a child index by skipping null items, which have no
            // child. For items [a, null, b], starting at 2 gives child index 1.
            for (int k = 0; k < lastIndex; k++){
                if (this.items.get(k) != null){
                    childIndex++;
                }
            }

            for (int i = lastIndex; i < length; i++){
                if (this.items.get(i) == null){
                    continue;
                }
                View view;
                if (scrolllayout.getChildCount() <= childIndex){
                    view = createChildView(context, i);
                    scrolllayout.addView(view);
                }else {
                    view = scrolllayout.getChildAt(childIndex);
                    if (moreViews.remove(view)){
                        scrolllayout.removeViewAt(childIndex);
                        view = createChildView(context, i);
                        scrolllayout.addView(view, childIndex);
                    }
                }
                childIndex++;
                // Existing item children are reused by index; a child is created when the index
                // has none yet or holds a "more" view.
                updateView((V) view, this.items.get(i), i);

                // The sum uses layout params widths, so children need explicit pixel widths;
                // MATCH_PARENT and WRAP_CONTENT are negative constants.
                mSelfWidth += getViewWidth(view);

                currentPosition = i;

                // Only the first pass stops early. With 400px children on a 1080px screen it
                // builds three (1200 > 1080) and sets currentPosition to 3. Later passes run to
                // length in one go.
                if (isFirst && mSelfWidth > screenWidth){
                    currentPosition++;
                    break;
                }
            }

            //填充查看更多
            if (!isFirst && currentPosition >= length - 1){
                currentPosition++;
            }

            // "More" views are added only on later passes and only up to max children. A null from
            // createMoreView, which the base version always returns, ends the padding.
            if (!isFirst && scrolllayout.getChildCount() < max){
                for (int i = scrolllayout.getChildCount(); i < max; i++){
                    View more = createMoreView(context, i);
                    if (more == null){
                        break;
                    }
                    moreViews.add(more);
                    scrolllayout.addView(more);
                }
            }

            // Children beyond the non-null item count are removed when there is no cap or the
            // count exceeds max. "More" views within max are kept.
            if (scrolllayout.getChildCount() > size){//有冗余，干掉
                if (max <= 0 || scrolllayout.getChildCount() > max){
                    // Removes from the end so lower indexes stay valid, and drops each removed
                    // view from moreViews so it is not treated as a "more" view later.
                    for (int i = scrolllayout.getChildCount() - 1, end = size; i >= end; i--){
                        moreViews.remove(scrolllayout.getChildAt(i));
                        scrolllayout.removeViewAt(i);
                    }
                }
            }

            if (isFirst){
                scrollView.scrollTo(0, 0);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private int getViewWidth(View view) {
        if (view != null){
            ViewGroup.LayoutParams params = view.getLayoutParams();
            return params != null ? params.width : 0;
        }
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event goes through the helper first; its result does not change normal
        // dispatch.
        rollViewInterruptHelper.isHandledEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public View createMoreView(Context context, int position){
        return null;
    }

    public abstract V createChildView(Context context, int position);

    public abstract void updateView(V view, T data, int position);

    public interface ToReportListener{
        void toReport(int start, int end);
    }
}
