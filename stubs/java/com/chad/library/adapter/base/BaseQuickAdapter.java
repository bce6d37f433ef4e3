// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (not served here): only the members this app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One row per item of the caller's own list, plus a load-more footer row (built in code) while a
 * load-more listener is set, load-more is enabled, there is data, and paging did not end "gone".
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_FOOTER = 0x00010111;
    private static final int DEFAULT = 0, LOADING = 1, FAIL = 2, END = 3;

    private final int layoutResId;
    private final List<T> mData;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private int loadState = DEFAULT;
    private boolean endGone;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** Keeps the caller's list as the backing list (no copy). */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the rows (kept as they are when given the backing list itself) and resets paging. */
    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            if (data != null) mData.addAll(data);
        }
        loadState = DEFAULT;
        endGone = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        if (start == 0) notifyDataSetChanged();
        else notifyItemRangeInserted(start, newData.size());
    }

    public void bindToRecyclerView(RecyclerView rv) {
        recyclerView = rv;
        if (rv.getAdapter() != this) rv.setAdapter(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView rv) {
        boolean had = hasFooter();
        loadMoreListener = listener;
        loadMoreEnabled = true;
        if (rv != null) recyclerView = rv;
        footerChanged(had);
    }

    public void setEnableLoadMore(boolean enable) {
        boolean had = hasFooter();
        loadMoreEnabled = enable;
        footerChanged(had);
    }

    public void loadMoreComplete() {
        setLoadState(DEFAULT, false);
    }

    /** Shows the "no more" footer, or removes the footer when gone is true. */
    public void loadMoreEnd(boolean gone) {
        setLoadState(END, gone);
    }

    public void loadMoreFail() {
        setLoadState(FAIL, false);
    }

    void onChildClick(View view, int position) {
        OnItemChildClickListener l = onItemChildClickListener;
        if (l != null) l.onItemChildClick(this, view, position);
    }

    private void setLoadState(int state, boolean gone) {
        boolean had = hasFooter();
        loadState = state;
        endGone = gone;
        footerChanged(had);
    }

    private boolean hasFooter() {
        return loadMoreListener != null && loadMoreEnabled && !mData.isEmpty() && !(loadState == END && endGone);
    }

    private void footerChanged(boolean had) {
        boolean has = hasFooter();
        int pos = mData.size();
        if (had && !has) notifyItemRemoved(pos);
        else if (!had && has) notifyItemInserted(pos);
        else if (has) notifyItemChanged(pos);
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? 0 : TYPE_FOOTER;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        recyclerView = rv;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder;
        if (viewType == TYPE_FOOTER) {
            holder = new BaseViewHolder(createFooterView(parent.getContext()));
            holder.itemView.setOnClickListener(v -> {
                if (loadState == FAIL) {
                    loadState = DEFAULT;
                    renderFooter(holder);
                }
            });
        } else {
            holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                OnItemClickListener l = onItemClickListener;
                if (l != null && pos != RecyclerView.NO_POSITION) l.onItemClick(this, v, pos);
            });
        }
        holder.adapter = this;
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == TYPE_FOOTER) renderFooter(holder);
        else convert(holder, mData.get(position));
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only a StaggeredGridLayoutManager gets a full-width footer here. In a GridLayoutManager
        // the footer takes a single cell in this stub, while the library's BaseQuickAdapter sets a
        // span-size lookup so that its load-more row fills the whole row.
        if (holder.getItemViewType() == TYPE_FOOTER && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    private View createFooterView(Context context) {
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footer.addView(progress);
        TextView text = new TextView(context);
        text.setPadding(height / 4, 0, 0, 0);
        footer.addView(text);
        return footer;
    }

    /** Draws the footer state; a footer shown in the default state starts the next page request. */
    private void renderFooter(BaseViewHolder holder) {
        ViewGroup footer = (ViewGroup) holder.itemView;
        if (loadState == DEFAULT) {
            loadState = LOADING;
            final RequestLoadMoreListener l = loadMoreListener;
            View poster = recyclerView != null ? recyclerView : footer;
            poster.post(() -> {
                if (l == null || loadState != LOADING) return;
                if (hasFooter()) l.onLoadMoreRequested();
                else loadState = DEFAULT; // disabled meanwhile: ask again when the footer returns
            });
        }
        footer.getChildAt(0).setVisibility(loadState == LOADING ? View.VISIBLE : View.GONE);
        ((TextView) footer.getChildAt(1)).setText(loadState == LOADING ? "正在加载中…"
                : loadState == FAIL ? "加载失败，请点我重试" : "没有更多数据");
    }
}
