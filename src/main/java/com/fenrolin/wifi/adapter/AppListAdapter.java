/*
 * Read-only adapter that binds each AppInfo's icon and name into item_app_list rows. A row is
 * inflated only when ListView offers none to reuse; otherwise its views come from the holder in
 * its tag. It has no click handling of its own.
 */
package com.fenrolin.wifi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.utils.commonutil.AppInfo;

import java.util.List;

/**
 * Installed apps shown on the cooling screen, each with its icon and label.
 */
public class AppListAdapter extends BaseAdapter {
    private Activity mContext;
    private List<AppInfo> appList;

    public AppListAdapter(Activity context, List<AppInfo> list) {
        mContext = context;
        appList = list;
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is made once per inflated row and kept as its tag, so reuse skips the
        // findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = convertView.findViewById(R.id.iv_app_icon);
            viewHolder.tvName = convertView.findViewById(R.id.tv_app_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both icon and name are set on every call, since a reused row still shows the previous
        // app.
        AppInfo info = appList.get(position);
        viewHolder.ivIcon.setImageDrawable(info.getIcon());
        viewHolder.tvName.setText(info.getName());
        return convertView;
    }

    static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}
