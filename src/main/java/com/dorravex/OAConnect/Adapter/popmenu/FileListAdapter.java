package com.dorravex.OAConnect.Adapter.popmenu;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.FileName;
import com.dorravex.OAConnect.R;

import java.io.File;
import java.util.List;

/**
 * 文件浏览列表的Adapter: a folder or file icon, the name and, for files, the size.
 */
public class FileListAdapter extends BaseAdapter {
    private Context context;
    private List<FileName> fileList;

    public FileListAdapter(Context context, List<FileName> fileList) {
        this.context = context;
        this.fileList = fileList;
    }

    public void updateData(List<FileName> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fileList == null ? 0 : fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.file_browse_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.file_browse_icon);
            holder.name = (TextView) convertView.findViewById(R.id.file_browse_name);
            holder.size = (TextView) convertView.findViewById(R.id.file_browse_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        File file = new File(fileList.get(position).fileName);
        holder.name.setText(file.getName());
        if (file.isDirectory()) {
            holder.icon.setImageResource(R.drawable.file_browse_folder);
            holder.size.setVisibility(View.GONE);
        } else {
            holder.icon.setImageResource(R.drawable.file_browse_file);
            holder.size.setVisibility(View.VISIBLE);
            holder.size.setText(Formatter.formatFileSize(context, file.length()));
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
    }
}
