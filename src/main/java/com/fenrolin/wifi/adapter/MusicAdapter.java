/*
 * Shows music entries as rows of a shared recycler adapter, each with its name and a selection
 * toggle. Tapping the toggle flips the entry's select flag and adds the entry to, or removes it
 * from, the selection list handed in by the caller. It then reports the new size and the list
 * itself to the optional listener. In this class, only that tap handler keeps the entry flags and
 * the caller's list in step.
 */
package com.fenrolin.wifi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.bean.Image;

import java.util.List;

public class MusicAdapter extends CommonRecycleAdapter<Image> {
    private onSelectImageCountListener mSelectImageCountListener;
    private Context mContext;
    /**
     * Caller-owned list, changed in place on each tap and passed as the same object to the
     * listener.
     */
    private List<Image> mSelectImages;

    public MusicAdapter(Context context, List<Image> datas, List<Image> selectImages, MultiTypeSupport multiTypeSupport) {
        super(context, datas, multiTypeSupport);
        mContext = context;
        mSelectImages = selectImages;
    }

    @Override
    protected void convert(CommonViewHolder holder, final Image item, int position) {
        // Items with an empty path get no click handler and are never selected.
        if (!TextUtils.isEmpty(item.getPath())) {
            final ImageView imageView = (ImageView) holder.getView(R.id.iv_selected);
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            tvName.setText(item.getName());
            //设置是否选中标识
            imageView.setOnClickListener(v -> {
                if (item.isSelect()) {
                    item.setSelect(false);
                    mSelectImages.remove(item);
                    imageView.setSelected(false);
                } else {
                    item.setSelect(true);
                    mSelectImages.add(item);
                    imageView.setSelected(true);
                }
                if (mSelectImageCountListener != null) {
                    mSelectImageCountListener.onSelectImageCount(mSelectImages.size());
                    mSelectImageCountListener.onSelectImageList(mSelectImages);
                }
            });
            // Holder views are reused, so the toggle state is reset from the entry's flag on every
            // bind.
            imageView.setSelected(item.isSelect());
        } else {
            // Clearing the handler stops a reused view from toggling the entry it showed before.
            holder.getView(R.id.iv_selected).setOnClickListener(null);
            holder.getView(R.id.iv_selected).setSelected(false);
            ((TextView) holder.getView(R.id.tv_name)).setText(item.getName());
        }
    }

    public void setSelectImageCountListener(onSelectImageCountListener selectImageCountListener) {
        this.mSelectImageCountListener = selectImageCountListener;
    }

    public interface onSelectImageCountListener {
        void onSelectImageCount(int count);

        void onSelectImageList(List<Image> selectImages);
    }
}
