// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): the list adapter
// behind WdRecyclerView. An AndroidX RecyclerView.Adapter over a data list: subclasses create holders
// in onCreateDefViewHolder (getItemView inflates a layout) and bind them in convert. Rows are, in
// order: one header row (a vertical LinearLayout holding the header views), the data rows, one footer
// row (likewise) and the load-more row that WdRecyclerView shows. Positions given to convert,
// getDefItemViewType, isFullSpan and the item click listener are data indices.
package com.jalnelix.lib.pulltorefresh.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER_VIEW = 0x10000111;
    private static final int FOOTER_VIEW = 0x10000333;
    private static final int LOADING_VIEW = 0x10000222;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData = new ArrayList<>();

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private View mLoadMoreView;
    private boolean mLoadMoreEnabled;
    private OnRecyclerViewItemClickListener mItemClickListener;
    private RecyclerView mRecyclerView;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public BaseQuickAdapter() {
    }

    public BaseQuickAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /** Binds the data item at data index position to the holder. */
    protected abstract void convert(BaseViewHolder helper, T item, int position);

    /** Creates the holder of a data row of the given type. */
    protected abstract BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType);

    /** View type of the data row at data index position. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** Whether the data row at data index position spans all columns of a grid. */
    protected boolean isFullSpan(int layoutPosition) {
        return false;
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    /** Makes the holder's row span all columns of a StaggeredGridLayoutManager (or not). */
    protected void setFullSpan(RecyclerView.ViewHolder holder, boolean fullSpan) {
        if (holder == null) {
            return;
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(fullSpan);
        } else if (mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams slp = lp == null
                    ? new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new StaggeredGridLayoutManager.LayoutParams(lp);
            slp.setFullSpan(fullSpan);
            holder.itemView.setLayoutParams(slp);
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    /** The data item at data index position, or null when out of range. */
    public Object getItem(int position) {
        if (mData != null && position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /** Number of data rows. */
    public int getContentCount() {
        return mData == null ? 0 : mData.size();
    }

    /** Replaces the data with the given list (kept, not copied). */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /** Replaces the data with a list of a subtype of T. */
    public void setNewData(Collection<? extends T> data) {
        setNewData(data == null ? null : new ArrayList<T>(data));
    }

    /** Appends the items at the end of the data. */
    public void addData(List<T> data) {
        appendAll(data);
    }

    /** Appends items of a subtype of T at the end of the data. */
    public void addData(Collection<? extends T> data) {
        addData(data == null ? null : new ArrayList<T>(data));
    }

    public void addData2(List<T> data) {
        appendAll(data);
    }

    private void appendAll(Collection<? extends T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }
        int oldSize = mData.size();
        mData.addAll(data);
        if (oldSize == 0) {
            // the load-more row appears with the first data row
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(getHeaderLayoutCount() + oldSize, data.size());
        }
    }

    // ---- header and footer ----

    public int getHeaderLayoutCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout != null && mFooterLayout.getChildCount() > 0 ? 1 : 0;
    }

    public LinearLayout getFooterLayout() {
        return mFooterLayout;
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = newRowLayout(header.getContext());
        }
        addToRow(mHeaderLayout, header);
    }

    public void removeHeaderView(View header) {
        removeFromRow(mHeaderLayout, header);
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = newRowLayout(footer.getContext());
        }
        addToRow(mFooterLayout, footer);
    }

    public void removeFooterView(View footer) {
        removeFromRow(mFooterLayout, footer);
    }

    public void removeAllFooterView() {
        if (mFooterLayout != null && mFooterLayout.getChildCount() > 0) {
            mFooterLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    private static LinearLayout newRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private void addToRow(LinearLayout row, View view) {
        if (view == null || view.getParent() == row) {
            return;
        }
        detach(view);
        boolean wasEmpty = row.getChildCount() == 0;
        row.addView(view);
        if (wasEmpty) {
            notifyDataSetChanged();
        }
    }

    private void removeFromRow(LinearLayout row, View view) {
        if (row == null || view == null || view.getParent() != row) {
            return;
        }
        row.removeView(view);
        if (row.getChildCount() == 0) {
            notifyDataSetChanged();
        }
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // ---- load-more row (driven by WdRecyclerView) ----

    /** Sets the view of the load-more row. */
    public void setLoadMoreView(View view) {
        mLoadMoreView = view;
        notifyStructureChanged();
    }

    /** Shows or hides the load-more row (it shows only while there is data). */
    public void setLoadMoreEnabled(boolean enabled) {
        if (mLoadMoreEnabled != enabled) {
            mLoadMoreEnabled = enabled;
            notifyStructureChanged();
        }
    }

    private boolean hasLoadMoreRow() {
        return mLoadMoreEnabled && mLoadMoreView != null && getContentCount() > 0;
    }

    private void notifyStructureChanged() {
        if (mRecyclerView != null && mRecyclerView.isComputingLayout()) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }

    /** Whether the adapter position is a data row. */
    public boolean isDataPosition(int position) {
        int dataIndex = position - getHeaderLayoutCount();
        return dataIndex >= 0 && dataIndex < getContentCount();
    }

    /** Gives a GridLayoutManager a span lookup: header, footer, load-more and full-span rows take a whole line. */
    public void applySpanSizeLookup(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) layoutManager;
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isWholeLine(position) ? grid.getSpanCount() : 1;
            }
        });
    }

    private boolean isWholeLine(int position) {
        int type = getItemViewType(position);
        if (isSpecialType(type)) {
            return true;
        }
        return isFullSpan(position - getHeaderLayoutCount());
    }

    private static boolean isSpecialType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + getContentCount() + getFooterLayoutCount() + (hasLoadMoreRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int index = position - headers;
        if (index < getContentCount()) {
            return getDefItemViewType(index);
        }
        index -= getContentCount();
        if (index < getFooterLayoutCount()) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        BaseViewHolder holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = new BaseViewHolder(detached(mHeaderLayout));
                break;
            case FOOTER_VIEW:
                holder = new BaseViewHolder(detached(mFooterLayout));
                break;
            case LOADING_VIEW:
                if (mLoadMoreView.getLayoutParams() == null) {
                    mLoadMoreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                holder = new BaseViewHolder(detached(mLoadMoreView));
                break;
            default:
                return onCreateDefViewHolder(parent, viewType);
        }
        setFullSpan(holder, true);
        return holder;
    }

    private static View detached(View view) {
        detach(view);
        return view;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (isSpecialType(holder.getItemViewType())) {
            return;
        }
        final int index = position - getHeaderLayoutCount();
        if (isFullSpan(index)) {
            setFullSpan(holder, true);
        }
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION && mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, adapterPosition - getHeaderLayoutCount());
                    }
                }
            });
        }
        convert((BaseViewHolder) holder, mData.get(index), index);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        applySpanSizeLookup(recyclerView.getLayoutManager());
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (position != RecyclerView.NO_POSITION && isWholeLine(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }
}
