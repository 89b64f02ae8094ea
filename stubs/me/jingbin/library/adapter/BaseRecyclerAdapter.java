/*
 * Stand-in for ByRecyclerView's BaseRecyclerAdapter (me.jingbin.library.adapter; library not
 * served): a single-layout adapter; every row is inflated from the layout id and bound by
 * bindView.
 */
package me.jingbin.library.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends BaseByRecyclerViewAdapter<T, BaseByViewHolder<T>> {
    private final int mLayoutId;

    public BaseRecyclerAdapter(int layoutId) {
        this(layoutId, null);
    }

    public BaseRecyclerAdapter(int layoutId, List<T> data) {
        super(data);
        this.mLayoutId = layoutId;
    }

    protected abstract void bindView(BaseByViewHolder<T> holder, T bean, int position);

    @NonNull
    @Override
    public BaseByViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseByViewHolder<T>(parent, mLayoutId) {
            @Override
            protected void onBaseBindView(BaseByViewHolder<T> holder, T bean, int position) {
                bindView(holder, bean, position);
            }
        };
    }
}
