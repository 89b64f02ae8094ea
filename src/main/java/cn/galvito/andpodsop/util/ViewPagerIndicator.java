/*
 * Row of page dots under a horizontal, page-like RecyclerView. setRecyclerView attaches it: the
 * dot count follows the adapter's item count and the highlighted dot follows the page nearest the
 * centre while the list scrolls. The current page's dot is drawn wider, in main_blue; the others
 * in normal_hint_color.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;

/**
 * Once attached, count and current are the only state onDraw reads; setRecyclerView wires the two
 * listeners that keep them in step with the list.
 */
public class ViewPagerIndicator extends View {
    /**
     * The Paint and RectF are reused for every dot in every onDraw pass, so drawing allocates
     * nothing; the colour is reset before each dot.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The three sizes are in pixels, converted from 6, 14 and 6 dp at construction; at density 2
     * they are 12, 28 and 12 px.
     */
    private final float dotSize;
    private final float selectedWidth;
    private final float dotSpacing;
    private final int selectedColor;
    private final int normalColor;
    private RecyclerView recyclerView;
    private int count;
    /**
     * current is kept within 0..count-1 by updateCount; with no items it stays 0 and nothing is
     * drawn.
     */
    private int current;

    /**
     * Both callbacks recompute the page, so the highlight moves during a drag or fling and is
     * checked again whenever the scroll state changes.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            updateCurrent();
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            updateCurrent();
        }
    };

    /**
     * Whole-set changes, inserts and removals all rerun updateCount, so the dot count follows
     * getItemCount.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateCount();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateCount();
        }
    };

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        selectedWidth = 14 * density;
        dotSpacing = 6 * density;
        selectedColor = ContextCompat.getColor(context, R.color.main_blue);
        normalColor = ContextCompat.getColor(context, R.color.normal_hint_color);
    }

    /**
     * The old list's scroll listener and its adapter's observer are removed first, so calling this
     * twice with the same list does not register them twice; passing null clears the dots.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
            if (this.recyclerView.getAdapter() != null) {
                this.recyclerView.getAdapter().unregisterAdapterDataObserver(dataObserver);
            }
        }
        this.recyclerView = recyclerView;
        if (recyclerView == null) {
            count = 0;
            invalidate();
            return;
        }
        recyclerView.addOnScrollListener(scrollListener);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().registerAdapterDataObserver(dataObserver);
        }
        // updateCount also picks the current page and invalidates, so the first frame after
        // attaching shows the right count and highlight.
        updateCount();
    }

    private void updateCount() {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        count = adapter == null ? 0 : adapter.getItemCount();
        // Shrinking pulls the highlight back: current 4 with 3 items left becomes 2, and with 0
        // items it becomes 0.
        if (current >= count) {
            current = Math.max(0, count - 1);
        }
        updateCurrent();
        invalidate();
    }

    /**
     * The page whose centre lies nearest the list's centre is the current one.
     */
    private void updateCurrent() {
        // Only a LinearLayoutManager can report visible positions here; any other layout manager
        // leaves current unchanged.
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // NO_POSITION means nothing is laid out yet, for example before the first layout or with
        // an empty adapter.
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        // Only x centres are compared: with width 1080 the centre is 540; a child spanning
        // -700..380 is 700 away and one spanning 380..1460 is 380 away, so the second one wins.
        float center = recyclerView.getWidth() / 2f;
        int nearest = first;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = first; i <= last; i++) {
            View child = layoutManager.findViewByPosition(i);
            // A visible position can lack an attached view for a moment; it is skipped rather than
            // counted.
            if (child == null) {
                continue;
            }
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            // The strict comparison lets ties keep the earlier position.
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = i;
            }
        }
        // Redrawing only on a real change avoids an invalidate for every scrolled pixel.
        if (nearest != current) {
            current = nearest;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        // Every dot but the selected one takes dotSize plus a gap; at density 2 with 3 dots that
        // is 2 × 24 + 28 = 76 px, so in a 200 px view the row starts at 62.
        float totalWidth = (count - 1) * (dotSize + dotSpacing) + selectedWidth;
        float left = (getWidth() - totalWidth) / 2f;
        float top = (getHeight() - dotSize) / 2f;
        // A radius of half the dot height makes plain dots circles and the wider selected dot a
        // pill.
        float radius = dotSize / 2f;
        for (int i = 0; i < count; i++) {
            float width = i == current ? selectedWidth : dotSize;
            paint.setColor(i == current ? selectedColor : normalColor);
            rect.set(left, top, left + width, top + dotSize);
            canvas.drawRoundRect(rect, radius, radius, paint);
            // Advancing by this dot's own width shifts every later dot by the selected dot's extra
            // width.
            left += width + dotSpacing;
        }
    }
}
