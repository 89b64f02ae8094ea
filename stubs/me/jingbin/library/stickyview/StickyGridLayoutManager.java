/*
 * Stand-in for ByRecyclerView's StickyGridLayoutManager (me.jingbin.library.stickyview; library
 * not served): a GridLayoutManager that keeps the current section's title row pinned to the top
 * edge while the rows below it scroll. A row is a section title when the adapter's view type for
 * it is STICKY_VIEW_TYPE (the full-width title rows of a sectioned grid). The pinned copy is drawn
 * over the list; it is pushed up by the next title as that one reaches the top.
 */
package me.jingbin.library.stickyview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByRecyclerViewAdapter;

public class StickyGridLayoutManager extends GridLayoutManager {
    public static final int STICKY_VIEW_TYPE = 1;

    private final BaseByRecyclerViewAdapter<?, ?> adapter;
    private final StickyDecoration decoration = new StickyDecoration();
    private RecyclerView.ViewHolder stickyHolder;
    private int stickyPosition = -1;

    public StickyGridLayoutManager(Context context, int spanCount, int orientation, BaseByRecyclerViewAdapter<?, ?> adapter) {
        super(context, spanCount, orientation, false);
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stickyPosition = -1;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                stickyPosition = -1;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                stickyPosition = -1;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                stickyPosition = -1;
            }
        });
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.removeItemDecoration(decoration);
        view.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(decoration);
    }

    private boolean isSticky(int dataPosition) {
        return dataPosition >= 0 && dataPosition < adapter.getItemCount()
                && adapter.getItemViewType(dataPosition) == STICKY_VIEW_TYPE;
    }

    private final class StickyDecoration extends RecyclerView.ItemDecoration {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int top = parent instanceof ByRecyclerView ? ((ByRecyclerView) parent).getCustomTopItemViewCount() : 0;
            int first = findFirstVisibleItemPosition() - top;
            if (first < 0 || getOrientation() != VERTICAL) {
                return;
            }
            int header = first;
            while (header >= 0 && !isSticky(header)) {
                header--;
            }
            if (header < 0) {
                return;
            }
            if (stickyHolder == null || stickyPosition != header) {
                RecyclerView.Adapter raw = adapter;
                if (stickyHolder == null || stickyHolder.getItemViewType() != STICKY_VIEW_TYPE) {
                    stickyHolder = raw.onCreateViewHolder(parent, STICKY_VIEW_TYPE);
                }
                raw.onBindViewHolder(stickyHolder, header);
                stickyPosition = header;
            }
            View view = stickyHolder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            int offset = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildLayoutPosition(child) - top;
                if (position > header && isSticky(position) && child.getTop() < view.getMeasuredHeight()) {
                    offset = Math.min(0, child.getTop() - view.getMeasuredHeight());
                    break;
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
            view.draw(canvas);
            canvas.restore();
        }
    }
}
