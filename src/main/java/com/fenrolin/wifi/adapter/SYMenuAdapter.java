/*
 * Lays out menu entries in a recycler list where each cell is a quarter of the screen wide and
 * shows a name plus an image looked up from the entry's image id. A full bind sets the text, the
 * image and the click handler, while a bind with payloads only refreshes the name. Clicks report
 * the position stored in the row's tag at its last full bind.
 */
package com.fenrolin.wifi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.bean.MenuBean;
import com.fenrolin.wifi.utils.commonutil.DensityUtil;
import com.fenrolin.wifi.utils.imageutil.ImageUtil;

import java.util.List;

public class SYMenuAdapter extends RecyclerView.Adapter<SYMenuAdapter.ViewHolder> {
    public Activity mContext;
    public List<MenuBean> mMenuList;
    public OnItemClick clickListener;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.clickListener = onItemClick;
    }

    public SYMenuAdapter(Activity context, List<MenuBean> list) {
        mContext = context;
        mMenuList = list;
    }

    @NonNull
    @Override
    public SYMenuAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_layout, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Integer division by 4 fits four cells per screen width, e.g. 1080 gives 270 each, and
        // 1081 also gives 270, leaving the remainder unused.
        layoutParams.width = DensityUtil.getScreenWidth(mContext) / 4;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SYMenuAdapter.ViewHolder holder, int position, @NonNull List payloads) {
        // Any non-empty payload skips the image load and the handler, which stay as the last full
        // bind left them.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.descTv.setText(mMenuList.get(position).getMenu_name());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SYMenuAdapter.ViewHolder viewHolder, int i) {
        MenuBean bean = mMenuList.get(i);
        viewHolder.itemView.setTag(i);
        viewHolder.descTv.setText(bean.getMenu_name());
        ImageUtil.loadKaImgs(mContext, bean.getImage_id(), viewHolder.ivBg);
        viewHolder.itemLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag at click time, and the listener must be set
                // first because it is called with no null check.
                clickListener.onItemClick((int) viewHolder.itemView.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMenuList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView descTv;
        private ImageView ivBg;
        private RelativeLayout itemLay;

        public ViewHolder(View itemView) {
            super(itemView);
            descTv = itemView.findViewById(R.id.menu_desc);
            ivBg = itemView.findViewById(R.id.local_rm_bg);
            itemLay = itemView.findViewById(R.id.items_lay);
        }
    }

    public interface OnItemClick {
        void onItemClick(int position);
    }
}
