/*
 * Feeds a list view with Wi-Fi networks, each row showing the name, an open-network label and one
 * of three signal icons. Views are reused through a holder built once per inflated row and kept in
 * the view tag.
 */
package com.fenrolin.wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.bean.WifiListBean;

import java.util.List;

public class WifiListAdapter extends BaseAdapter {
    private Context mContext;
    private List<WifiListBean> wifiList;

    public WifiListAdapter(Context context, List<WifiListBean> list) {
        mContext = context;
        this.wifiList = list;
    }

    @Override
    public int getCount() {
        return wifiList.size();
    }

    @Override
    public Object getItem(int position) {
        return wifiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_wifi, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WifiListBean bean = wifiList.get(position);
        viewHolder.tvName.setText(bean.getName());
        // Calling equals on the constant means a null encryption value does not fail and only
        // hides the label, and INVISIBLE keeps the label's space.
        if ("NOPWD".equals(bean.getEncrypt())) {
            viewHolder.tvState.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvState.setVisibility(View.INVISIBLE);
        }
        // Strength falls into three buckets: below 2, 2 to 4, and above 4. For example, 1, 3 and 5
        // pick icons 1, 2 and 3. The three tests together cover the whole numeric range, so a
        // reused row gets a fresh icon.
        if (bean.getStrength() < 2) {
            viewHolder.ivSingle.setImageResource(R.mipmap.ic_wifi_xinhao1);
        } else if (bean.getStrength() <= 4) {
            viewHolder.ivSingle.setImageResource(R.mipmap.ic_wifi_xinhao2);
        } else if (bean.getStrength() > 4) {
            viewHolder.ivSingle.setImageResource(R.mipmap.ic_wifi_xinhao3);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvName, tvState;
        ImageView ivSingle;
        ViewHolder(View view) {
            tvName = view.findViewById(R.id.wifi_name);
            tvState = view.findViewById(R.id.tv_state);
            ivSingle = view.findViewById(R.id.iv_wifi);
        }
    }
}
