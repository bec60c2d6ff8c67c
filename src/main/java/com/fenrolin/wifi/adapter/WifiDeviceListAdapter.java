/*
 * Lists devices in a recycler view, naming each row from its IP and showing its IP and MAC text
 * beneath. setAccessPoints swaps in the whole list together with the local IP and redraws every
 * row. A device matching the local IP, or whose IP is the literal string IP, is labelled 本机 with
 * its details hidden. Other devices with an IP are named by the length of that IP.
 */
package com.fenrolin.wifi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.bean.DeviceBean;
import com.fenrolin.wifi.utils.commonutil.ExampleUtil;

import java.util.List;

public class WifiDeviceListAdapter extends RecyclerView.Adapter<WifiDeviceListAdapter.WifiViewHolder> {

    private OnItemClickListener itemClickListener;
    private List<DeviceBean> list;
    private String mIp;

    public void setAccessPoints(List<DeviceBean> list, String ip) {
        this.list = list;
        // mIp must be non-null once any device with an IP is bound, since equals is called on it.
        mIp = ip;
        notifyDataSetChanged();
    }


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WifiViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_device, parent, false));
    }

    @Override
    public void onBindViewHolder(WifiViewHolder holder, int position) {
        DeviceBean bean = list.get(position);
        if(!ExampleUtil.isEmpty(bean.getIp())){
            if(mIp.equals(bean.getIp()) || "IP".equals(bean.getIp())){
                holder.tvName.setText("本机");
                holder.tvIp.setVisibility(View.GONE);
                holder.tvMac.setVisibility(View.GONE);
            }else{
                if(bean.getIp().length() <= 11){
                    holder.tvName.setText("我的路由");
                    holder.tvIp.setVisibility(View.VISIBLE);
                    holder.tvMac.setVisibility(View.VISIBLE);
                }else{
                    holder.tvName.setText("未知设备");
                    holder.tvIp.setVisibility(View.VISIBLE);
                    holder.tvMac.setVisibility(View.VISIBLE);
                }
            }
        }else{
            // No address: the row reads as a new one, with no name, whatever it showed before.
            holder.tvName.setText("");
            holder.tvIp.setVisibility(View.VISIBLE);
            holder.tvMac.setVisibility(View.VISIBLE);
        }
        // Address and MAC text are set even when the address is empty.
        holder.tvIp.setText("IP  " + bean.getIp());
        holder.tvMac.setText("" + bean.getMac());
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setAccessPoints call, gives zero rows.
        return list == null ? 0 : list.size();
    }

    public interface OnItemClickListener {
        void onClick(DeviceBean device);
    }

    static class WifiViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvIp;
        TextView tvMac;

        public WifiViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvIp = itemView.findViewById(R.id.tv_ip);
            tvMac = itemView.findViewById(R.id.tv_mac);
        }
    }
}
