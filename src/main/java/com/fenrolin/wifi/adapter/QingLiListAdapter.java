/*
 * Binds QingliBean entries, an icon resource and a title, into item_qingli_list rows, reusing rows
 * via a holder kept in the view tag. The adapter sets no listeners, so taps reach whatever item
 * listener the ListView has.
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
import com.fenrolin.wifi.bean.QingliBean;

import java.util.List;

/**
 * Entries of the cleaner home, each an icon and a title; taps go to the ListView's item listener.
 */
public class QingLiListAdapter extends BaseAdapter {
    private Activity mContext;
    private List<QingliBean> mList;

    public QingLiListAdapter(Activity context, List<QingliBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate and build the holder only when no row is offered for reuse; otherwise read the
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_qingli_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivPic = convertView.findViewById(R.id.iv_qingli_pic);
            viewHolder.tvTitle = convertView.findViewById(R.id.tv_qingli_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Icon and title are both rebound each time, because a reused row still shows the old
        // entry.
        QingliBean bean = mList.get(position);
        // getPic holds a drawable resource id, passed straight to setImageResource.
        viewHolder.ivPic.setImageResource(bean.getPic());
        viewHolder.tvTitle.setText(bean.getTitle());
        return convertView;
    }

    static class ViewHolder {
        ImageView ivPic;
        TextView tvTitle;
    }
}
