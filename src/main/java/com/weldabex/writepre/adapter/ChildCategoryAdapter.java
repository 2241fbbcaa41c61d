/*
 * Adapts the children of one category group, each a downloadable item whose state depends on
 * whether a file named after the last segment of its file_url exists. Tapping a row opens
 * FindDetailActivity with the whole child list and the tapped index. The download icon fetches the
 * file into Constant.DOWN_PATH and the delete icon removes it. Rows are inflated anew on each
 * call, and the listeners reach the row's widgets through the Holder stored as the view tag.
 */
package com.weldabex.writepre.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.popj.CategoryInfo;
import com.weldabex.writepre.ui.FindDetailActivity;
import com.weldabex.writepre.util.FileUtil;
import com.weldabex.writepre.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.List;

public class ChildCategoryAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CategoryInfo> mChildCategoryList;

    public ChildCategoryAdapter(Context context, List<CategoryInfo> childCategoryList) {
        this.mContext = context;
        this.mChildCategoryList = childCategoryList;
    }

    @Override
    public int getCount() {
        // The list must be non-null; CategoryAdapter only builds this adapter for a non-empty
        // child list.
        return mChildCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is never reused.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_child_category_item, null);
        Holder holder = new Holder();
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
        holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);
        holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
        // Must precede the listener constructors below, which read the Holder back through getTag.
        convertView.setTag(holder);
        holder.tv_name.setText(mChildCategoryList.get(position).getTitle());
        // Local file name is the last path segment of file_url, e.g. docs/a/b.pdf gives b.pdf.
        String[] tempArr = mChildCategoryList.get(position).getFile_url().split("/");
        String temp = tempArr[tempArr.length -1 ];
        // An existing file shows the downloaded label and the delete icon; otherwise only the
        // download icon is visible.
        if (FileUtil.fileIsExists(temp)) {
            holder.tv_status.setText("已下载");
            holder.iv_download.setVisibility(View.INVISIBLE);
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.tv_status.setText("");
            holder.iv_download.setVisibility(View.VISIBLE);
            holder.iv_delete.setVisibility(View.INVISIBLE);
        }
        holder.iv_download.setOnClickListener(new OnDownLoadListener(position, convertView));
        holder.iv_delete.setOnClickListener(new OnDeleteListener(position, convertView));
        // Clicks on the download or delete icons go to their own listeners; a click elsewhere in
        // the row goes to this one.
        convertView.setOnClickListener(new OnConvertViewListener(position, convertView));
        return convertView;
    }

    class Holder {
        public TextView tv_name;
        public ImageView iv_download;
        public ImageView iv_delete;
        public TextView tv_status;
    }

    class OnConvertViewListener implements View.OnClickListener {
        private final int position;
        private final View convertView;
        private final Holder holder;

        public OnConvertViewListener(int position, View convertView) {
            this.position = position;
            this.convertView = convertView;
            holder = (Holder) this.convertView.getTag();
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, FindDetailActivity.class);
            // Sends the whole child list plus the tapped index under the from_child keys; the list
            // and its CategoryInfo elements must be serializable for the intent to carry them.
            intent.putExtra("from_child", (Serializable) mChildCategoryList);
            intent.putExtra("from_child_index", position);
            mContext.startActivity(intent);
        }
    }

    class OnDownLoadListener implements View.OnClickListener {
        private final int position;
        private final View convertView;
        private final Holder holder;

        public OnDownLoadListener(int position, View convertView) {
            this.position = position;
            this.convertView = convertView;
            holder = (Holder) this.convertView.getTag();
        }

        @Override
        public void onClick(View v) {
            String[] tempArr = mChildCategoryList.get(position).getFile_url().split("/");
            String temp = tempArr[tempArr.length -1 ];
            HttpUtils http = new HttpUtils();
            // The two true arguments turn on xUtils auto-resume and auto-rename; the target name
            // matches the one getView and the delete listener check.
            http.download("http://files.example:88/" + mChildCategoryList.get(position).getFile_url(),
                    Constant.DOWN_PATH + "/" + temp, true, true, new RequestCallBack<File>() {
                        @Override
                        public void onStart() {
                            ToastUtil.show("开始下载");
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            // E.g. 300 of 1200 bytes gives 0.25, shown as 25%; a total of 0 gives
                            // NaN or Infinity rather than an exception.
                            float f = ((float)current)/((float)total);
                            NumberFormat nt = NumberFormat.getPercentInstance();
                            holder.tv_status.setText(nt.format(f));
                            holder.iv_download.setBackgroundResource(R.drawable.ico_downloading);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            ToastUtil.show("下载成功");
                            // Switches the row to the downloaded state and restores the normal
                            // download icon image for later use.
                            holder.tv_status.setText("已下载");
                            holder.iv_download.setBackgroundResource(R.drawable.ico_download);
                            holder.iv_download.setVisibility(View.INVISIBLE);
                            holder.iv_delete.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            ToastUtil.show("下载失败");
                            // On failure the status text is cleared and the icon image reset,
                            // leaving the download icon clickable again.
                            holder.tv_status.setText("");
                            holder.iv_download.setBackgroundResource(R.drawable.ico_download);
                        }
                    });
        }
    }

    class OnDeleteListener implements View.OnClickListener {
        private final int position;
        private final View convertView;
        private final Holder holder;

        public OnDeleteListener(int position, View convertView) {
            this.position = position;
            this.convertView = convertView;
            holder = (Holder) this.convertView.getTag();
        }

        @Override
        public void onClick(View v) {
            String[] tempArr = mChildCategoryList.get(position).getFile_url().split("/");
            String temp = tempArr[tempArr.length -1 ];
            // Deletes only when the file exists, then returns the row to the not-downloaded state;
            // otherwise the click does nothing.
            if (FileUtil.fileIsExists(temp)) {
                FileUtil.deleteFile(temp);
                holder.tv_status.setText("");
                holder.iv_download.setVisibility(View.VISIBLE);
                holder.iv_delete.setVisibility(View.INVISIBLE);
            }
        }
    }
}
