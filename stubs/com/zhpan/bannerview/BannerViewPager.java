/*
 * Stand-in for BannerViewPager 3.x (com.zhpan.bannerview.BannerViewPager; library not served): a
 * banner built on ViewPager2. create() attaches the adapter; refreshData shows a new list; pages
 * can loop and auto-play (every 3 s, paused with the given lifecycle's ON_PAUSE and stopped on
 * ON_DESTROY); a page click is reported with the page's data position. setRevealWidth lets the
 * neighbours show at both sides.
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T> extends RelativeLayout implements LifecycleEventObserver {
    private static final long INTERVAL_MS = 3000;

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private final ViewPager2 mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter<T> mBannerPagerAdapter;
    private OnPageClickListener mOnPageClickListener;
    private boolean mCanLoop = true;
    private boolean mAutoPlay = true;
    private boolean mPlaying;
    private boolean mResumed = true;

    private final Runnable mAutoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBannerPagerAdapter != null && mBannerPagerAdapter.getListSize() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                if (next >= mBannerPagerAdapter.getItemCount()) {
                    next = 0;
                }
                mViewPager.setCurrentItem(next, next != 0);
                mHandler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager2(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
        return this;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            mResumed = true;
            startLoop();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            mResumed = false;
            stopLoop();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            stopLoop();
            source.getLifecycle().removeObserver(this);
        }
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        mBannerPagerAdapter = adapter;
        return this;
    }

    public BaseBannerAdapter<T> getAdapter() {
        return mBannerPagerAdapter;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (!autoPlay) {
            stopLoop();
        }
        return this;
    }

    public BannerViewPager<T> setRevealWidth(int revealWidth) {
        View child = mViewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) child;
            recyclerView.setPadding(revealWidth, recyclerView.getPaddingTop(), revealWidth, recyclerView.getPaddingBottom());
            recyclerView.setClipToPadding(false);
        }
        mViewPager.setOffscreenPageLimit(revealWidth > 0 ? 1 : ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
        return this;
    }

    public BannerViewPager<T> setPageTransformer(ViewPager2.PageTransformer transformer) {
        mViewPager.setPageTransformer(transformer);
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
        return this;
    }

    /** dispatchClickEvent: the click also reaches the page's own child views (always so here). */
    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener, boolean dispatchClickEvent) {
        return setOnPageClickListener(listener);
    }

    public void create() {
        create(null);
    }

    public void create(List<T> data) {
        if (mBannerPagerAdapter == null) {
            throw new NullPointerException("You must set adapter for BannerViewPager");
        }
        mBannerPagerAdapter.setCanLoop(mCanLoop);
        mBannerPagerAdapter.setPageClickListener((view, position) -> {
            if (mOnPageClickListener != null) {
                mOnPageClickListener.onPageClick(view, position);
            }
        });
        mBannerPagerAdapter.setData(data);
        mViewPager.setAdapter(mBannerPagerAdapter);
        moveToLoopStart();
        startLoop();
    }

    public void refreshData(List<T> list) {
        if (mBannerPagerAdapter == null) {
            return;
        }
        stopLoop();
        mBannerPagerAdapter.setData(list);
        mBannerPagerAdapter.notifyDataSetChanged();
        moveToLoopStart();
        startLoop();
    }

    public List<T> getData() {
        return mBannerPagerAdapter == null ? null : mBannerPagerAdapter.getData();
    }

    public int getCurrentItem() {
        return mBannerPagerAdapter == null ? 0 : mBannerPagerAdapter.getRealPosition(mViewPager.getCurrentItem());
    }

    /** Starts a looping banner in the middle so it can be swiped both ways. */
    private void moveToLoopStart() {
        int size = mBannerPagerAdapter.getListSize();
        if (mCanLoop && size > 1) {
            int middle = BaseBannerAdapter.MAX_VALUE / 2;
            mViewPager.setCurrentItem(middle - middle % size, false);
        } else {
            mViewPager.setCurrentItem(0, false);
        }
    }

    public void startLoop() {
        if (!mPlaying && mAutoPlay && mResumed && mBannerPagerAdapter != null && mBannerPagerAdapter.getListSize() > 1) {
            mPlaying = true;
            mHandler.postDelayed(mAutoPlayRunnable, INTERVAL_MS);
        }
    }

    public void stopLoop() {
        mPlaying = false;
        mHandler.removeCallbacks(mAutoPlayRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }
}
