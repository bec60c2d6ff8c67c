/*
 * Feeds a list view with music folders, each row showing the folder name, its track count followed
 * by 首, and a check box. Rows reuse views through a holder kept in the view tag. A check box tap
 * flips the folder's isCheck field and reports the position through onItemClick. A tap on the
 * other area reports it through onAllClick. Both call the listener with no null check, so
 * setOnItemClick must run before the list can be tapped.
 */
package com.fenrolin.wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.bean.ImageFolder;

import java.util.ArrayList;
import java.util.List;

public class MusicFolderListAdapter extends BaseAdapter {
    public OnItemClick clickListener;
    private Context mContext;
    private List<ImageFolder> appList = new ArrayList<>();

    public MusicFolderListAdapter(Context context, List<ImageFolder> list) {
        mContext = context;
        // The caller's list object itself is kept as the data source, replacing the empty initial
        // list.
        this.appList = list;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.clickListener = onItemClick;
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int i) {
        return appList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as id, so ids shift when folders are added or removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_folder_music, null);
            viewHolder = new ViewHolder();
            viewHolder.textName = view.findViewById(R.id.tv_folder_name);
            viewHolder.textCount = view.findViewById(R.id.tv_size);
            viewHolder.checkBox = view.findViewById(R.id.checkbox_img_data);
            viewHolder.lay = view.findViewById(R.id.other_lay);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ImageFolder dataBean = appList.get(i);
        // A null folder leaves the row as the reused view last drew it.
        if (dataBean != null) {
            viewHolder.textName.setText(dataBean.getName());
            viewHolder.textCount.setText(dataBean.getImages().size() + "首");
            viewHolder.checkBox.setChecked(dataBean.isCheck);
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check box has already toggled itself on this click, so the flag is
                    // flipped to match it before the listener is told.
                    if (dataBean.isCheck) {//反选
                        dataBean.isCheck = false;
                    } else {
                        dataBean.isCheck = true;
                    }
                    clickListener.onItemClick(i);
                }
            });
            viewHolder.lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onAllClick(i);
                }
            });
        }
        return view;
    }

    class ViewHolder {
        TextView textName, textCount;
        CheckBox checkBox;
        LinearLayout lay;
    }

    public interface OnItemClick {
        void onItemClick(int position);
        void onAllClick(int position);
    }
}
