/*
 * Stand-in for ByRecyclerView's BaseByViewHolder (me.jingbin.library.adapter; library not
 * served): a ViewHolder that binds one item in onBaseBindView, caches child views by id, and
 * reports clicks on registered child views to the ByRecyclerView's OnItemChildClickListener with
 * the item's data position.
 */
package me.jingbin.library.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.jingbin.library.ByRecyclerView;

public abstract class BaseByViewHolder<T> extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private ByRecyclerView byRecyclerView;

    public BaseByViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public BaseByViewHolder(ViewGroup parent, int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    protected abstract void onBaseBindView(BaseByViewHolder<T> holder, T bean, int position);

    /** Called by the adapters; binds the item. */
    public void onBaseBindViewHolder(T bean, int position) {
        onBaseBindView(this, bean, position);
    }

    /** Set by ByRecyclerView when it binds this holder. */
    public void setByRecyclerView(ByRecyclerView recyclerView) {
        this.byRecyclerView = recyclerView;
    }

    public ByRecyclerView getByRecyclerView() {
        return byRecyclerView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (V) view;
    }

    public BaseByViewHolder<T> setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseByViewHolder<T> addOnClickListener(int viewId) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(v -> {
                ByRecyclerView recyclerView = byRecyclerView;
                if (recyclerView != null && recyclerView.getOnItemChildClickListener() != null) {
                    int position = getLayoutPosition() - recyclerView.getCustomTopItemViewCount();
                    if (position >= 0) {
                        recyclerView.getOnItemChildClickListener().onItemChildClick(v, position);
                    }
                }
            });
        }
        return this;
    }
}
