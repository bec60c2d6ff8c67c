/*
 * Feeds a list view with video folders, each row showing an album image loaded from the folder's
 * album path, the folder name, its item count followed by 个, and a check box. Views are reused
 * through a holder stored in the view tag. A check box tap flips the folder's isCheck field and
 * passes the position to onItemClick, and a tap on the other area passes it to onAllClick. The
 * listener is called with no null check, so setOnItemClick must come first.
 */
package com.fenrolin.wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.bean.ImageFolder;
import com.fenrolin.wifi.utils.imageutil.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoFolderListAdapter extends BaseAdapter {
    public OnItemClick clickListener;
    private Context mContext;
    private List<ImageFolder> appList = new ArrayList<>();

    public VideoFolderListAdapter(Context context, List<ImageFolder> list) {
        mContext = context;
        // The caller's list object is kept as the data source, replacing the empty initial list.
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
        // Ids are positions, so they change when the list is reordered.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_folder_video, null);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = view.findViewById(R.id.iv_folder);
            viewHolder.textName = view.findViewById(R.id.tv_folder_name);
            viewHolder.textCount = view.findViewById(R.id.tv_size);
            viewHolder.checkBox = view.findViewById(R.id.checkbox_img_data);
            viewHolder.lay = view.findViewById(R.id.other_lay);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ImageFolder dataBean = appList.get(i);
        // For a null folder nothing is rebound, so a reused view keeps its former content.
        if (dataBean != null) {
            viewHolder.textName.setText(dataBean.getName());
            viewHolder.textCount.setText(dataBean.getImages().size() + "个");
            ImageUtil.loadImg(mContext, dataBean.getAlbumPath(), viewHolder.ivIcon);
            // setChecked does not fire the click listener, so setting the box from the flag here
            // never reports a tap.
            viewHolder.checkBox.setChecked(dataBean.isCheck);
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        ImageView ivIcon;
        TextView textName, textCount;
        CheckBox checkBox;
        LinearLayout lay;
    }

    public interface OnItemClick {
        void onItemClick(int position);
        void onAllClick(int position);
    }
}
