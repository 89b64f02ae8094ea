/*
 * Stand-in for ByRecyclerView (me.jingbin.library.ByRecyclerView; library not served): a
 * RecyclerView that wraps the adapter given to setAdapter so that, around the adapter's rows, it
 * shows a refresh row while refreshing, header views, a state view (only while the adapter is
 * empty), footer views and a load-more row. Pulling down at the top starts a refresh, scrolling to
 * the end starts a load-more; item and item-child clicks are reported with data positions.
 */
package me.jingbin.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;

public class ByRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = 10_000_001;
    private static final int TYPE_STATE_VIEW = 10_000_002;
    private static final int TYPE_LOAD_MORE = 10_000_003;
    private static final int TYPE_HEADER_BASE = 10_001_000;
    private static final int TYPE_FOOTER_BASE = 10_002_000;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private View stateView;
    private View refreshView;
    private View loadMoreView;

    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadMoreEnded;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    private WrapAdapter wrapAdapter;
    private float downY;
    private boolean pulling;

    public ByRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ByRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ByRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // ---- adapter and layout ----

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        if (wrapAdapter != null && layout instanceof GridLayoutManager) {
            wrapAdapter.installSpanLookup((GridLayoutManager) layout);
        }
    }

    // ---- headers, footers, state view ----

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyStructureChanged();
    }

    public void removeAllHeaderView() {
        headerViews.clear();
        notifyStructureChanged();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyStructureChanged();
    }

    /** Shown in place of the rows while the adapter holds no data. */
    public void setStateView(View view) {
        stateView = view;
        notifyStructureChanged();
    }

    public View getStateView() {
        return stateView;
    }

    // ---- refresh / load-more ----

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (!enabled && refreshing) {
            setRefreshing(false);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (loadMoreEnabled != enabled) {
            loadMoreEnabled = enabled;
            if (!enabled) {
                loadingMore = false;
            }
            notifyStructureChanged();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        refreshEnabled = listener != null;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        setLoadMoreEnabled(listener != null);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            notifyStructureChanged();
            if (refreshing) {
                scrollToPosition(0);
            }
        }
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** The page asked for has arrived: load-more may run again. */
    public void loadMoreComplete() {
        loadMoreEnded = false;
        if (loadingMore) {
            loadingMore = false;
            updateLoadMoreView();
        }
    }

    /** No more pages: load-more stops until the next first page. */
    public void loadMoreEnd() {
        // After loadMoreEnd the load-more row stays in the list and only hides its progress bar in
        // this stub, so it shows blank, unlike ByRecyclerView, whose load-more footer switches to
        // an end-of-data message.
        loadingMore = false;
        loadMoreEnded = true;
        updateLoadMoreView();
    }

    // ---- click listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    // ---- positions ----

    private int innerCount() {
        return wrapAdapter == null ? 0 : wrapAdapter.inner.getItemCount();
    }

    private boolean stateShown() {
        return stateView != null && innerCount() == 0;
    }

    private boolean loadMoreShown() {
        return loadMoreEnabled && onLoadMoreListener != null && innerCount() > 0;
    }

    private int refreshCount() {
        return refreshing ? 1 : 0;
    }

    /** Rows above the adapter's first row: refresh row, header views and the state view. */
    public int getCustomTopItemViewCount() {
        return refreshCount() + headerViews.size() + (stateShown() ? 1 : 0);
    }

    public boolean isRefreshHeader(int position) {
        return refreshing && position == 0;
    }

    public boolean isHeaderView(int position) {
        int start = refreshCount();
        return position >= start && position < start + headerViews.size();
    }

    public boolean isStateView(int position) {
        return stateShown() && position == refreshCount() + headerViews.size();
    }

    public boolean isFootView(int position) {
        int start = getCustomTopItemViewCount() + innerCount();
        return position >= start && position < start + footerViews.size();
    }

    public boolean isLoadMoreView(int position) {
        return loadMoreShown() && position == getCustomTopItemViewCount() + innerCount() + footerViews.size();
    }

    private void notifyStructureChanged() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private void updateLoadMoreView() {
        if (loadMoreView != null) {
            loadMoreView.findViewWithTag("progress").setVisibility(loadingMore ? VISIBLE : GONE);
        }
    }

    // ---- gestures ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = refreshEnabled && onRefreshListener != null && !refreshing
                        && getLayoutManager() != null && getLayoutManager().canScrollVertically()
                        && !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_UP:
                float pullDistance = 72 * getResources().getDisplayMetrics().density;
                // In this stub a refresh starts only when the finger lifts more than 72 dp below
                // where it went down while the list is at the top, and nothing moves during the
                // drag, unlike ByRecyclerView, whose refresh header follows the pull.
                if (pulling && ev.getY() - downY > pullDistance && !canScrollVertically(-1)) {
                    setRefreshing(true);
                    onRefreshListener.onRefresh();
                }
                pulling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
            default:
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if ((dx <= 0 && dy <= 0) || !loadMoreShown() || loadingMore || refreshing || loadMoreEnded) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager && wrapAdapter != null
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 1) {
            loadingMore = true;
            post(() -> {
                updateLoadMoreView();
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            });
        }
    }

    /**
     * In this stub the refresh and load-more rows are a bare centred ProgressBar with no text,
     * unlike ByRecyclerView's own refresh header and load-more footer views.
     */
    private View newRowView(boolean progress) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (progress) {
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            frame.setPadding(0, pad, 0, pad);
            ProgressBar bar = new ProgressBar(getContext());
            bar.setTag("progress");
            int size = (int) (28 * getResources().getDisplayMetrics().density);
            frame.addView(bar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        }
        return frame;
    }

    /** Wraps the app's adapter with the extra rows. */
    private final class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        private int lastInnerCount;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                lastInnerCount = inner.getItemCount();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onItemRangeChanged(positionStart, itemCount, null);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + getCustomTopItemViewCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (structureFlips()) {
                    return;
                }
                notifyItemRangeInserted(positionStart + getCustomTopItemViewCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (structureFlips()) {
                    return;
                }
                notifyItemRangeRemoved(positionStart + getCustomTopItemViewCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            this.lastInnerCount = inner.getItemCount();
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        /** An empty/non-empty change adds or drops the state and load-more rows: rebind all. */
        private boolean structureFlips() {
            int count = inner.getItemCount();
            boolean flips = (count == 0) != (lastInnerCount == 0);
            lastInnerCount = count;
            if (flips) {
                notifyDataSetChanged();
            }
            return flips;
        }

        void installSpanLookup(GridLayoutManager grid) {
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isDataPosition(position) ? 1 : grid.getSpanCount();
                }
            });
        }

        boolean isDataPosition(int position) {
            int top = getCustomTopItemViewCount();
            return position >= top && position < top + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return getCustomTopItemViewCount() + inner.getItemCount() + footerViews.size()
                    + (loadMoreShown() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (isRefreshHeader(position)) {
                return TYPE_REFRESH_HEADER;
            }
            if (isHeaderView(position)) {
                return TYPE_HEADER_BASE + position - refreshCount();
            }
            if (isStateView(position)) {
                return TYPE_STATE_VIEW;
            }
            if (isDataPosition(position)) {
                return inner.getItemViewType(position - getCustomTopItemViewCount());
            }
            if (isFootView(position)) {
                return TYPE_FOOTER_BASE + position - getCustomTopItemViewCount() - inner.getItemCount();
            }
            return TYPE_LOAD_MORE;
        }

        private boolean isSpecial(int viewType) {
            return viewType == TYPE_REFRESH_HEADER || viewType == TYPE_STATE_VIEW || viewType == TYPE_LOAD_MORE
                    || (viewType >= TYPE_HEADER_BASE && viewType < TYPE_FOOTER_BASE + 1000);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (isSpecial(viewType)) {
                View row;
                if (viewType == TYPE_REFRESH_HEADER) {
                    row = refreshView == null ? (refreshView = newRowView(true)) : detach(refreshView);
                } else if (viewType == TYPE_LOAD_MORE) {
                    row = loadMoreView == null ? (loadMoreView = newRowView(true)) : detach(loadMoreView);
                    updateLoadMoreView();
                } else {
                    row = newRowView(false);
                }
                return new ViewHolder(row) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            onBindViewHolder(holder, position, new ArrayList<>());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            int viewType = holder.getItemViewType();
            if (isSpecial(viewType)) {
                View content = null;
                if (viewType == TYPE_STATE_VIEW) {
                    content = stateView;
                } else if (viewType >= TYPE_FOOTER_BASE) {
                    content = footerViews.get(viewType - TYPE_FOOTER_BASE);
                } else if (viewType >= TYPE_HEADER_BASE) {
                    content = headerViews.get(viewType - TYPE_HEADER_BASE);
                }
                if (content != null && holder.itemView instanceof FrameLayout) {
                    FrameLayout frame = (FrameLayout) holder.itemView;
                    if (frame.getChildCount() != 1 || frame.getChildAt(0) != content) {
                        frame.removeAllViews();
                        frame.addView(detach(content));
                    }
                }
                return;
            }
            if (holder instanceof BaseByViewHolder) {
                ((BaseByViewHolder<?>) holder).setByRecyclerView(ByRecyclerView.this);
            }
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    int dataPosition = holder.getLayoutPosition() - getCustomTopItemViewCount();
                    if (onItemClickListener != null && dataPosition >= 0) {
                        onItemClickListener.onClick(v, dataPosition);
                    }
                });
            }
            inner.onBindViewHolder(holder, position - getCustomTopItemViewCount(), payloads);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!isSpecial(holder.getItemViewType())) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (!isSpecial(holder.getItemViewType())) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!isSpecial(holder.getItemViewType())) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                installSpanLookup((GridLayoutManager) layoutManager);
            }
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
