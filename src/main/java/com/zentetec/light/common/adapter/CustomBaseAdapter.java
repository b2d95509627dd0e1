package com.zentetec.light.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a caller-owned list: each row is inflated from one layout, and clicks
 * and long clicks on a row are passed on with the row's item and position. The list is shared, so
 * the caller changes it and then calls notifyDataSetChanged.
 */
public abstract class CustomBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final int mLayoutId;
    protected List<T> list;
    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemLongClickListener<T> mOnItemLongClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        /**
         * Returns true when the long click was consumed.
         */
        boolean onItemLongClick(View view, T item, int position);
    }

    public CustomBaseAdapter(int layoutId, List<T> list) {
        this.mLayoutId = layoutId;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.mOnItemLongClickListener = listener;
    }

    protected abstract VH onCreateCustomViewHolder(View view);

    protected abstract void onBindCustomViewHolder(VH holder, T item);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return onCreateCustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Rows are wired only for listeners that are set, so a holder's own row listener stays.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, list.get(pos), pos);
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                int pos = holder.getAdapterPosition();
                return pos != RecyclerView.NO_POSITION
                        && mOnItemLongClickListener != null
                        && mOnItemLongClickListener.onItemLongClick(v, list.get(pos), pos);
            });
        }
        onBindCustomViewHolder(holder, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Base of the row holders; the adapter wires the row clicks in onBindViewHolder.
     */
    public class CustomBaseHolder extends RecyclerView.ViewHolder {

        public CustomBaseHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
