package com.fenrolin.wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter whose view type is the layout id MultiTypeSupport gives for each item;
 * subclasses fill the row in convert.
 */
public abstract class CommonRecycleAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    private LayoutInflater mInflater;
    private List<T> mData;
    private MultiTypeSupport<T> mTypeSupport;

    /**
     * The inflater is taken from the given context once and reused for every row.
     */
    public CommonRecycleAdapter(Context context, List<T> data, MultiTypeSupport<T> typeSupport) {
        mInflater = LayoutInflater.from(context);
        // The caller's list is kept, so changes to it show after notifyDataSetChanged.
        mData = data;
        mTypeSupport = typeSupport;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id returned here comes back as viewType below, so items sharing a layout
        // share reused holders.
        return mTypeSupport.getLayoutId(mData.get(position));
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is inflated directly as a layout resource.
        return new CommonViewHolder(mInflater.inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Called on every bind with a possibly reused holder, so every view in the row should be set
     * here.
     */
    protected abstract void convert(CommonViewHolder holder, T item, int position);
}
