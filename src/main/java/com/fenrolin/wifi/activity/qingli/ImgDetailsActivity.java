/*
 * Shows one folder's images in a three-column grid, lets the user pick some and delete them from
 * storage, then returns the remaining list to the caller. The images arrive in the intent under
 * "data". The VideoAdapter reports the pick count and the picked list through
 * mOnSelectImageCountListener, which updates the delete button text and mSelectedImages.
 * deleteSelect removes files through the deleteFile override and drops them from mImages, and the
 * back row or back key sends mImages back.
 */
package com.fenrolin.wifi.activity.qingli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.adapter.VideoAdapter;
import com.fenrolin.wifi.adapter.MultiTypeSupport;
import com.fenrolin.wifi.bean.Image;
import com.fenrolin.wifi.utils.commonutil.ExampleUtil;
import com.fenrolin.wifi.utils.commonutil.LogUtil;
import com.fenrolin.wifi.utils.commonutil.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc:  图片详情
 */
public class ImgDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView mRvImage;
    /**
     * The images shown in the grid. The list shrinks as deletions succeed and is what gets
     * returned to the caller.
     */
    private List<Image> mImages = new ArrayList<>();
    /**
     * Replaced by the adapter's list whenever it reports a selection, so the adapter decides its
     * contents.
     */
    private List<Image> mSelectedImages = new ArrayList<>();
    private TextView tvCount;
    private Activity activity;
    private VideoAdapter mImageAdapter;
    private RelativeLayout backLay;

    /**
     * Holds the result of deleting the current picked image inside deleteSelect's loop.
     */
    boolean isDelete;

    /**
     * Every item uses the same grid cell layout.
     */
    private MultiTypeSupport<Image> mMultiTypeSupport = new MultiTypeSupport<Image>() {
        @Override
        public int getLayoutId(Image image) {
            return R.layout.item_list_image;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgdetails);
        activity = this;
        backLay = findViewById(R.id.back_lay);
        mRvImage = findViewById(R.id.rv_view);
        tvCount = findViewById(R.id.tv_delete);

        backLay.setOnClickListener(this);
        tvCount.setOnClickListener(this);

        ArrayList<Image> images = getIntent().getParcelableArrayListExtra("data");

        mRvImage.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));

        // With a missing or empty list, no adapter is set and the grid stays empty, so back
        // returns an empty list.
        if (images != null && !images.isEmpty()) {
            addImagesToAdapter(images);
        }
    }
    /**
     * Copies the given images into mImages instead of keeping the intent's list object.
     */
    private void addImagesToAdapter(ArrayList<Image> images) {
        mImages.clear();
        mImages.addAll(images);
        if (mImageAdapter == null) {
            mImageAdapter = new VideoAdapter(this, mImages, mSelectedImages, mMultiTypeSupport);
            mRvImage.setAdapter(mImageAdapter);
        } else {
            mImageAdapter.notifyDataSetChanged();
        }
        //获取其他地方点击状态
        mImageAdapter.setSelectImageCountListener(mOnSelectImageCountListener);
    }

    private VideoAdapter.onSelectImageCountListener mOnSelectImageCountListener = new VideoAdapter.onSelectImageCountListener() {

        @Override
        public void onSelectImageCount(int count) {
            if (count > 0) {
                // With 2 of 10 images picked, the button reads 确定删除(2/10). mImages.size() is read
                // on each call, so the total drops after deletions.
                tvCount.setText(String.format("确定删除(%d/" + mImages.size() + ")", count));
            } else {
                tvCount.setText("请选择");
            }
        }

        @Override
        public void onSelectImageList(List<Image> imageList) {
            mSelectedImages = imageList;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                // Hands the current, possibly reduced, image list back with result code 102, also
                // on the system back key; the caller matches it to a folder by the images' path.
                Intent intent = new Intent(activity, ImageCleanActivity.class);
                intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) mImages);
                setResult(102, intent);
                finish();
                break;
            case R.id.tv_delete:
                deleteSelect();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key returns the remaining list as the back button does.
        onClick(backLay);
    }

    private void deleteSelect() {
        if (mSelectedImages != null && !mSelectedImages.isEmpty()) {
            for (int i = 0; i < mSelectedImages.size(); i++) {
                // An item with an empty path is not deleted, so it stays in the list.
                isDelete = false;
                if (!ExampleUtil.isEmpty(mSelectedImages.get(i).getPath())) {
                    isDelete = deleteFile(mSelectedImages.get(i).getPath());
                }
                for (int j = mImages.size() - 1; j >= 0; j--) {
                    // Images are matched by file name, not by path, and only removed when the
                    // current deletion succeeded; backwards, so a removal skips no element.
                    if (mSelectedImages.get(i).getName().equals(mImages.get(j).getName()) && isDelete) {
                        mImages.remove(j);
                    }
                }
            }
            if (mImageAdapter != null) {
                mImageAdapter.notifyDataSetChanged();
            }
            // Deleted images leave the selection; those whose deletion failed stay picked.
            mSelectedImages.retainAll(mImages);
            if (mSelectedImages.isEmpty()) {
                ToastHelper.showCenterToast("已删除");
                tvCount.setText("请选择");
            } else {
                // Re-applies the count text for the picks that remain, with the smaller total.
                mOnSelectImageCountListener.onSelectImageCount(mSelectedImages.size());
            }
        } else {
            ToastHelper.showCenterToast("请选择要删除的文件");
        }
    }

    /**
     * @desc; 删除单个文件
     */
    @Override
    public boolean deleteFile(String filePath) {
        // Overrides Context.deleteFile and takes a full path. It returns true only when an
        // existing regular file was deleted; a directory or a missing path gives false.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                LogUtil.log("删除单个文件" + filePath + "成功！");
                return true;
            } else {
                LogUtil.log("删除单个文件" + filePath + "失败！");
            }
        } else {
            LogUtil.log("删除单个文件失败：" + filePath + "不存在！");
        }
        return false;
    }

}
