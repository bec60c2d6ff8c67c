/*
 * Lists the audio files of one folder, received as the data extra, in a single-column
 * RecyclerView, and deletes the ones the user picks. MusicAdapter reports the picked count and
 * list through mOnSelectImageCountListener, which updates the delete button's label and
 * mSelectedImages. deleteSelect then deletes those files from storage and from mImages. Leaving by
 * the back button or the system back key sends mImages, the files still present, back to
 * MusicCleanActivity as the data extra.
 */
package com.fenrolin.wifi.activity.qingli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.adapter.MultiTypeSupport;
import com.fenrolin.wifi.adapter.MusicAdapter;
import com.fenrolin.wifi.bean.Image;
import com.fenrolin.wifi.utils.commonutil.ExampleUtil;
import com.fenrolin.wifi.utils.commonutil.LogUtil;
import com.fenrolin.wifi.utils.commonutil.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    private RelativeLayout backLay;
    private RecyclerView mRvImage;
    private List<Image> mImages = new ArrayList<>();
    /**
     * Handed to the adapter at construction and later replaced by whatever list the adapter
     * reports in onSelectImageList; deleteSelect reads it.
     */
    private List<Image> mSelectedImages = new ArrayList<>();
    private MusicAdapter mImageAdapter;
    private TextView tvCount;
    /**
     * Result of the current file's deletion, reset for each selected item in deleteSelect.
     */
    boolean isDelete;


    /**
     * Every item uses the same row layout.
     */
    private MultiTypeSupport<Image> mMultiTypeSupport = new MultiTypeSupport<Image>() {
        @Override
        public int getLayoutId(Image data) {
            return R.layout.item_list_music;
        }
    };

    private MusicAdapter.onSelectImageCountListener mOnSelectImageCountListener = new MusicAdapter.onSelectImageCountListener() {
        @Override
        public void onSelectImageCount(int count) {
            if (count > 0) {
                // With 3 of 10 files picked, the label reads 确定删除(3/10). The total is
                // mImages.size(), so it shrinks as files are deleted.
                tvCount.setText(String.format("确定删除(%d/" + mImages.size() + ")", count));
            } else {
                tvCount.setText("请选择");
            }
        }

        @Override
        public void onSelectImageList(List<Image> selectImages) {
            mSelectedImages = selectImages;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicdetails);
        activity = this;
        backLay = findViewById(R.id.back_lay);
        mRvImage = findViewById(R.id.rv_view);
        tvCount = findViewById(R.id.tv_delete);
        backLay.setOnClickListener(this);
        tvCount.setOnClickListener(this);
        ArrayList<Image> images = getIntent().getParcelableArrayListExtra("data");

        // A span count of 1 makes the grid a plain vertical list.
        mRvImage.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        // With a missing or empty extra, no adapter is created, so the list stays blank and going
        // back returns an empty list.
        if (images != null && !images.isEmpty()) {
            addImagesToAdapter(images);
        }
    }

    private void addImagesToAdapter(ArrayList<Image> images) {
        mImages.clear();
        mImages.addAll(images);
        if (mImageAdapter == null) {
            mImageAdapter = new MusicAdapter(this, mImages, mSelectedImages, mMultiTypeSupport);
            mRvImage.setAdapter(mImageAdapter);
        } else {
            mImageAdapter.notifyDataSetChanged();
        }
        // The count listener is attached again on every call, after the adapter exists.
        mImageAdapter.setSelectImageCountListener(mOnSelectImageCountListener);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_lay://返回并带回剩余文件
                // The files that remain are returned with result code 102, also on the system back
                // key (onBackPressed). The caller only checks that the Intent is not null.
                Intent intent = new Intent(activity, MusicCleanActivity.class);
                intent.putParcelableArrayListExtra("data", (ArrayList<Image>) mImages);
                setResult(102, intent);
                finish();
                break;
            case R.id.tv_delete://确定删除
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
        if (mSelectedImages == null || mSelectedImages.isEmpty()) {
            ToastHelper.showCenterToast("请选择要删除的文件");
        } else {
            // Each selected item is handled on its own: its file is deleted first, and matching
            // rows are dropped only if that deletion succeeded.
            for (int i = 0; i < mSelectedImages.size(); i++) {
                // An item with an empty path is not deleted, so it stays in the list.
                isDelete = false;
                if (!ExampleUtil.isEmpty(mSelectedImages.get(i).getPath())) {
                    isDelete = deleteFile(mSelectedImages.get(i).getPath());
                }

                for (int j = mImages.size() - 1; j >= 0; j--) {
                    // Items are matched by name, not path, so every entry with the same name is
                    // removed; backwards, so a removal skips no entry.
                    if (mSelectedImages.get(i).getName().equals(mImages.get(j).getName())) {
                        if (isDelete) {
                            //删除是否成功，判断删除集合中的对象
                            mImages.remove(j);
                        }
                    }
                }
            }
            if (mImageAdapter != null) {
                mImageAdapter.notifyDataSetChanged();
            }
            // Deleted files leave the selection; those whose deletion failed stay picked.
            mSelectedImages.retainAll(mImages);
            if (mSelectedImages.isEmpty()) {
                ToastHelper.showCenterToast("已删除");
                tvCount.setText("请选择");

            } else {
                // Re-labels the button with how many stay selected; if 2 were picked and one
                // delete failed, it shows 1 over the new total.
                mOnSelectImageCountListener.onSelectImageCount(mSelectedImages.size());
            }
        }
    }

    /**
     * 删除单个文件
     */
    @Override
    public boolean deleteFile(String filePath) {
        // The same path-based override of Context.deleteFile as in MusicCleanActivity; false
        // covers a missing path, a directory and a failed delete.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                LogUtil.log("删除单个文件" + filePath + "成功！");
                return true;
            } else {
                LogUtil.log("删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {
            LogUtil.log("删除单个文件失败：" + filePath + "不存在！");
            return false;
        }
    }
}
