/*
 * Stand-in for ByRecyclerView's BaseByRecyclerViewAdapter (me.jingbin.library.adapter; library not
 * served): a RecyclerView.Adapter over a data list whose holders are BaseByViewHolders. Subclasses
 * create the holders. setPageData feeds paged results and drives the ByRecyclerView's refresh,
 * load-more and empty (state) view.
 */
package me.jingbin.library.adapter;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

public abstract class BaseByRecyclerViewAdapter<T, K extends BaseByViewHolder<T>> extends RecyclerView.Adapter<K> {
    private List<T> mData;
    private ByRecyclerView mRecyclerView;

    public BaseByRecyclerViewAdapter() {
        this(null);
    }

    public BaseByRecyclerViewAdapter(List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        holder.onBaseBindViewHolder(getItemData(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView instanceof ByRecyclerView) {
            mRecyclerView = (ByRecyclerView) recyclerView;
        }
    }

    public ByRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItemData(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void setPageData(boolean isFirstPage, List<T> data) {
        setPageData(isFirstPage, data, (View) null);
    }

    public void setPageData(boolean isFirstPage, List<T> data, int emptyLayoutId) {
        View emptyView = null;
        if (isFirstPage && (data == null || data.isEmpty()) && mRecyclerView != null) {
            emptyView = LayoutInflater.from(mRecyclerView.getContext()).inflate(emptyLayoutId, mRecyclerView, false);
        }
        setPageData(isFirstPage, data, emptyView);
    }

    /**
     * First page: replaces the data, ends a running refresh and shows emptyView (if given) when
     * there is nothing. Later page: appends and completes the load-more, or marks the end when
     * the page is empty.
     */
    public void setPageData(boolean isFirstPage, List<T> data, View emptyView) {
        ByRecyclerView recyclerView = mRecyclerView;
        if (isFirstPage) {
            if (recyclerView != null) {
                recyclerView.setRefreshing(false);
                recyclerView.loadMoreComplete();
            }
            setNewData(data == null ? null : new ArrayList<>(data));
            if (recyclerView != null && mData.isEmpty() && emptyView != null) {
                recyclerView.setStateView(emptyView);
            }
        } else if (data != null && !data.isEmpty()) {
            addData(data);
            if (recyclerView != null) {
                recyclerView.loadMoreComplete();
            }
        } else if (recyclerView != null) {
            recyclerView.loadMoreEnd();
        }
    }
}
