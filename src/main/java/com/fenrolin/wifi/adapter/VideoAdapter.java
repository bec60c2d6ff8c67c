/*
 * Shows video entries in a shared recycler adapter as thumbnails with a selection toggle. An entry
 * with a path loads its thumbnail from that path. On a toggle tap it flips its select flag, joins
 * or leaves the caller's selection list, and reports the new size and the list to the optional
 * listener. An entry without a path drops any pending or shown thumbnail and loses the toggle
 * handler.
 */
package com.fenrolin.wifi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrolin.wifi.R;
import com.fenrolin.wifi.bean.Image;
import com.fenrolin.wifi.utils.imageutil.ImageUtil;

import java.util.List;

public class VideoAdapter extends CommonRecycleAdapter<Image> {
    private onSelectImageCountListener mSelectImageCountListener;
    private Context mContext;
    /**
     * Caller-owned list, changed in place and passed as the same object to the listener.
     */
    private List<Image> mSelectImages;
    private onCameraClickListener mOnCameraClickListener;

    public VideoAdapter(Context context, List<Image> datas, List<Image> selectImages, MultiTypeSupport multiTypeSupport) {
        super(context, datas, multiTypeSupport);
        mContext = context;
        mSelectImages = selectImages;
    }

    @Override
    protected void convert(CommonViewHolder holder, final Image item, int position) {
        // Items without a path show no thumbnail, get no click handler and are never selected.
        if (!TextUtils.isEmpty(item.getPath())) {
            final ImageView imageView = (ImageView) holder.getView(R.id.iv_selected);
            ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
            // The thumbnail is requested again on each bind, since the holder may have shown
            // another entry.
            ImageUtil.loadImg(mContext, item.getPath(), ivImage);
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
            // Syncing the toggle with the flag on every bind keeps reused rows from showing an old
            // state.
            imageView.setSelected(item.isSelect());
        } else {
            holder.getView(R.id.iv_selected).setOnClickListener(null);
            holder.getView(R.id.iv_selected).setSelected(false);
            // Clearing the Glide request cancels a pending load, so a slow thumbnail for a former
            // entry cannot land in this reused view.
            Glide.with(mContext).clear(holder.getView(R.id.iv_image));
        }
    }

    public void setSelectImageCountListener(onSelectImageCountListener selectImageCountListener) {
        this.mSelectImageCountListener = selectImageCountListener;
    }

    public void setOnCameraClickListener(onCameraClickListener cameraClickListener) {
        this.mOnCameraClickListener = cameraClickListener;
    }

    public interface onSelectImageCountListener {
        void onSelectImageCount(int count);

        void onSelectImageList(List<Image> selectImages);
    }

    public interface onCameraClickListener {
        void onCameraClick();
    }
}
