/*
 * RecyclerView adapter over WifiListBean rows using item_home_wifi. Each bind sets the name, shows
 * or hides the open-network label by the encrypt string, picks one of three signal icons by
 * strength, and installs a click listener that calls the OnItemClickListener with the row view and
 * position. The list object is the caller's, so changes to it appear after a notify.
 */
package com.fenrolin.wifi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.bean.WifiListBean;

import java.util.List;

/**
 * Full list of nearby networks with the same row as the home list; a tap reports the row.
 */
public class MainWifiAdapter extends RecyclerView.Adapter<MainWifiAdapter.ViewHolder> {
    private List<WifiListBean> wifiList;
    private OnItemClickListener mOnItemClickListener;

    public MainWifiAdapter(List<WifiListBean> list) {
        this.wifiList = list;
    }

    /**
     * Must be called before any row can be tapped, since the click handler calls this listener
     * without a null check.
     */
    public void setmOnItemClickListerer(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot false leaves adding the row to the RecyclerView, which requires it.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_wifi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        WifiListBean bean = wifiList.get(position);
        holder.tvName.setText(bean.getName());
        // Same rules as WifiListAdapter: the open label only for "NOPWD", icon 1 below 2, icon 2
        // up to 4, icon 3 above 4.
        if ("NOPWD".equals(bean.getEncrypt())) {
            holder.tvState.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the label's space, so the row layout does not shift between open and
            // locked networks.
            holder.tvState.setVisibility(View.INVISIBLE);
        }
        // Worked case: strength 1 gives xinhao1, 4 gives xinhao2, and 5 gives xinhao3.
        if (bean.getStrength() < 2) {
            holder.ivSingle.setImageResource(R.mipmap.ic_wifi_xinhao1);
        } else if (bean.getStrength() <= 4) {
            holder.ivSingle.setImageResource(R.mipmap.ic_wifi_xinhao2);
        } else {
            holder.ivSingle.setImageResource(R.mipmap.ic_wifi_xinhao3);
        }
        // The listener is replaced on every bind, so a recycled row reports the position it was
        // last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws if setmOnItemClickListerer was never called.
                mOnItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return wifiList.size();
    }

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvState;
        ImageView ivSingle;

        /**
         * Each child view is looked up once, when the holder is created.
         */
        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.wifi_name);
            tvState = view.findViewById(R.id.tv_state);
            ivSingle = view.findViewById(R.id.iv_wifi);
        }
    }
}
