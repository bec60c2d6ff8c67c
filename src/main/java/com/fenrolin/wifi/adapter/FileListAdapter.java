/*
 * Binds FileBean rows into item_file_list, showing a type icon taken from a drawable resource id,
 * the name, the formatted size and a check mark. Rows are reused through a tagged ViewHolder.
 * Every bind attaches a new click listener that flips the bean's isCheck, refreshes the list and
 * passes the position to the listener set by setOnItemClick; the list object is the caller's own,
 * so the caller sees each flip.
 */
package com.fenrolin.wifi.adapter;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.utils.fileutil.FileBean;

import java.util.List;

/**
 * Large files with type icon, name, size and a check mark; a row tap flips the file's check.
 */
public class FileListAdapter extends BaseAdapter {
    private Activity mContext;
    private List<FileBean> fileList;
    /**
     * Null until setOnItemClick is called, so a tap before then throws.
     */
    private OnItemClickListener clickListener;

    public FileListAdapter(Activity context, List<FileBean> list) {
        mContext = context;
        fileList = list;
    }

    public void setOnItemClick(OnItemClickListener onItemClick) {
        this.clickListener = onItemClick;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // No recycled row offered: inflate one and keep its holder in the tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_file_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = convertView.findViewById(R.id.iv_file_icon);
            viewHolder.tvName = convertView.findViewById(R.id.tv_file_name);
            viewHolder.tvSize = convertView.findViewById(R.id.tv_file_size);
            viewHolder.ivCheck = convertView.findViewById(R.id.iv_file_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The bean is captured for this bind only; when the row is recycled, the listener is
        // replaced with one for the new item.
        final FileBean bean = fileList.get(position);
        // icon here is a resource id, unlike the drawable that ApkListAdapter shows.
        viewHolder.ivIcon.setImageResource(bean.icon);
        viewHolder.tvName.setText(bean.name);
        // The cast turns the size into the long byte count that formatFileSize expects.
        viewHolder.tvSize.setText(Formatter.formatFileSize(mContext, (long) bean.fileSize));
        // Set on each bind so a reused row never keeps another file's check state.
        viewHolder.ivCheck.setImageResource(bean.isCheck ? R.mipmap.ic_fileclean_choice : R.mipmap.ic_fileclean_unchoice);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the callback, so the listener reads the new state.
                bean.isCheck = !bean.isCheck;
                // Redraws all visible rows so the tapped row's mark updates immediately.
                notifyDataSetChanged();
                clickListener.onItemClick(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView ivIcon, ivCheck;
        TextView tvName, tvSize;
    }
}
