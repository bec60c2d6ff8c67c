/*
 * Shows one folder's videos in a three-column grid, deletes the ones the user picks, and sends the
 * rest back to the caller. mImages is filled from the "data" list on the launching intent and
 * displayed by VideoAdapter. The adapter reports the pick count and pick list through a listener,
 * and deleteSelect removes deleted files from mImages. Leaving through the back button or the
 * system back key returns mImages as "data" with result code 102.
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
import com.fenrolin.wifi.adapter.MultiTypeSupport;
import com.fenrolin.wifi.adapter.VideoAdapter;
import com.fenrolin.wifi.bean.Image;
import com.fenrolin.wifi.utils.commonutil.ExampleUtil;
import com.fenrolin.wifi.utils.commonutil.LogUtil;
import com.fenrolin.wifi.utils.commonutil.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView mRvImage;
    private List<Image> mImages = new ArrayList<>();
    /**
     * Given to the adapter at creation, then replaced by whatever list onSelectImageList reports;
     * deleteSelect reads this field.
     */
    private List<Image> mSelectedImages = new ArrayList<>();
    private VideoAdapter mImageAdapter;
    private Activity activity;
    private RelativeLayout backLay;
    private TextView tvCount;
    /**
     * Holds the delete result for the selected item currently being processed and is reset for
     * each item.
     */
    boolean isDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videodetails);
        activity = this;
        backLay = findViewById(R.id.back_lay);
        mRvImage = findViewById(R.id.rv_view);
        tvCount = findViewById(R.id.tv_delete);

        backLay.setOnClickListener(this);
        tvCount.setOnClickListener(this);
        Intent intent = getIntent();
        ArrayList<Image> images = intent.getParcelableArrayListExtra("data");
        mRvImage.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        // If the extra is missing or empty, no adapter is attached, so the count never updates and
        // delete shows the pick-files hint.
        if (images != null && !images.isEmpty()) {
            addImagesToAdapter(images);
        }
    }

    private void addImagesToAdapter(ArrayList<Image> images) {
        // The incoming videos are copied into mImages, the list the adapter is given and
        // deleteSelect later edits in place.
        mImages.clear();
        mImages.addAll(images);
        if (mImageAdapter == null) {
            mImageAdapter = new VideoAdapter(this, mImages, mSelectedImages, mMultiTypeSupport);
            mRvImage.setAdapter(mImageAdapter);
        } else {
            mImageAdapter.notifyDataSetChanged();
        }
        mImageAdapter.setSelectImageCountListener(mOnSelectImageCountListener);
    }

    private MultiTypeSupport<Image> mMultiTypeSupport = new MultiTypeSupport<Image>() {
        @Override
        public int getLayoutId(Image image) {
            // Every item uses the same layout, so there is only one view type.
            return R.layout.item_list_video;  // 获取要加载页面
        }
    };


    private VideoAdapter.onSelectImageCountListener mOnSelectImageCountListener = new VideoAdapter.onSelectImageCountListener() {

        @Override
        public void onSelectImageCount(int count) {
            if (count > 0) {
                // The total is the current list size, so it shrinks after deletions.
                tvCount.setText(String.format("确定删除(%d/" + mImages.size() + ")", count));
            } else {
                tvCount.setText("请选择");
            }
        }

        @Override
        public void onSelectImageList(List<Image> imageList) {
            // Keeps the adapter's own list so deleteSelect sees the current picks.
            mSelectedImages = imageList;
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                // The back button and the system back key (onBackPressed) send the result.
                Intent intent = new Intent(activity, VideoCleanActivity.class);
                // mImages reflects every deletion made here, so the caller can replace its copy of
                // this folder.
                intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) mImages);
                setResult(102, intent);
                finish();
                break;
            case R.id.tv_delete:
                deleteSelect();
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The system back key returns the remaining list as the back button does.
        onClick(backLay);
    }

    private void deleteSelect() {
        // Nothing is deleted when no item is picked; a toast asks for a selection.
        if (mSelectedImages != null && !mSelectedImages.isEmpty()) {
            for (int i = 0; i < mSelectedImages.size(); i++) {
                // An item with an empty path is not deleted, so it stays in the list.
                isDelete = false;
                if (!ExampleUtil.isEmpty(mSelectedImages.get(i).getPath())) {
                    // A false result, such as for a file already gone, leaves the item in the
                    // grid.
                    isDelete = deleteFile(mSelectedImages.get(i).getPath());
                }
                for (int j = mImages.size() - 1; j >= 0; j--) {
                    // Items are matched by display name; the loop runs backwards so a removal
                    // skips no element.
                    if ((mSelectedImages.get(i).getName()).equals(mImages.get(j).getName()) && isDelete) {
                        mImages.remove(j);
                    }
                }
            }
            if (mImageAdapter != null) {
                // Redraws after all removals rather than once per item.
                mImageAdapter.notifyDataSetChanged();
            }
            // Deleted items leave the selection; those whose deletion failed stay picked.
            mSelectedImages.retainAll(mImages);
            // With every pick deleted, the button text returns to its prompt; otherwise it shows
            // the picks that remain.
            if (mSelectedImages.isEmpty()) {
                ToastHelper.showCenterToast("已删除");
                tvCount.setText("请选择");
            } else {
                mOnSelectImageCountListener.onSelectImageCount(mSelectedImages.size());
            }
        } else {
            ToastHelper.showCenterToast("请选择要删除的文件");
        }
    }


    /**
     * 删除单个文件
     *
     * @return 单个文件删除成功返回true，否则返回false
     * @param   sPath 被删除文件的文件名
     */
    @Override
    public boolean deleteFile(String sPath) {
        // Same check as in VideoCleanActivity: only an existing regular file is deleted, and a
        // missing path returns false.
        File file = new File(sPath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                LogUtil.log("删除单个文件" + sPath + "成功！");
                return true;
            } else {
                LogUtil.log("删除单个文件" + sPath + "失败！");
                return false;
            }
        } else {
            LogUtil.log("删除单个文件失败：" + sPath + "不存在！");
            return false;
        }
    }
}
