/*
 * Adapts a list of categories in which each row is either a leaf, marked by is_end equal to "1",
 * that can be downloaded, deleted or opened in FindDetailActivity, or a group whose children are
 * shown in a nested CustomListView through ChildCategoryAdapter. getView inflates a new row on
 * every call, and row state lives only in that row's views, which are reached through the Holder
 * stored as the view tag. Download state comes from whether FileUtil finds a file named after the
 * last path segment of the item's file_url. Each listener captures a position and its row view, so
 * click and download callbacks update the widgets of that row directly.
 */
package com.weldabex.writepre.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.popj.ChildCategoryList;
import com.weldabex.writepre.ui.FindDetailActivity;
import com.weldabex.writepre.util.FileUtil;
import com.weldabex.writepre.util.ToastUtil;
import com.weldabex.writepre.weight.CustomListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ChildCategoryList> mChildCategoryList;

    public CategoryAdapter(Context context, List<ChildCategoryList> childCategoryList) {
        this.mContext = context;
        this.mChildCategoryList = childCategoryList;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null; an empty list shows no rows.
        return mChildCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on each call, so the nested list starts
        // with the layout's default visibility and any progress text from an earlier view is not
        // carried over.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_category_item, null);
        Holder holder = new Holder();
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.iv_arrow_down = (ImageView) convertView.findViewById(R.id.iv_arrow_down);
        holder.iv_arrow_up = (ImageView) convertView.findViewById(R.id.iv_arrow_up);
        holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);
        holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
        holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
        holder.lv_child_category = (CustomListView) convertView.findViewById(R.id.lv_child_category);
        holder.rl_parent_layout = (RelativeLayout) convertView.findViewById(R.id.rl_parent_layout);
        // Must come before the listener constructors at the end of this method, because each of
        // them reads the Holder back with getTag.
        convertView.setTag(holder);
        holder.tv_name.setText(mChildCategoryList.get(position).getTitle());
        // The local file name is the last path segment of file_url; e.g. docs/a/b.pdf gives b.pdf,
        // and a url with no slash is used whole.
        String[] tempArr = mChildCategoryList.get(position).getFile_url().split("/");
        String temp = tempArr[tempArr.length -1 ];
        // Leaf rows hide both arrows, get a white background, and show either the downloaded state
        // (status text and delete icon) or the download icon.
        if ("1".equals(mChildCategoryList.get(position).getIs_end())) {
            holder.iv_arrow_down.setVisibility(View.GONE);
            holder.iv_arrow_up.setVisibility(View.GONE);
            holder.rl_parent_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            if (FileUtil.fileIsExists(temp)) {
                holder.tv_status.setText("已下载");
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.iv_download.setVisibility(View.INVISIBLE);
                holder.iv_delete.setVisibility(View.VISIBLE);
            } else {
                holder.tv_status.setText("");
                holder.iv_download.setVisibility(View.VISIBLE);
                holder.iv_delete.setVisibility(View.INVISIBLE);
            }
        } else {
            // A group with no children shows no arrows and no download icon, and clicking it does
            // nothing.
            if (mChildCategoryList.get(position).getChild() == null || mChildCategoryList.get(position).getChild().size() == 0) {
                holder.iv_arrow_down.setVisibility(View.GONE);
                holder.iv_arrow_up.setVisibility(View.GONE);
                holder.iv_download.setVisibility(View.GONE);
                holder.rl_parent_layout.setBackgroundColor(Color.parseColor("#d4d4d4"));
            } else {
                // Because the row was just inflated, this reads the layout's initial visibility of
                // the nested list; down arrow means collapsed.
                if (holder.lv_child_category.getVisibility() == View.VISIBLE) {
                    holder.iv_arrow_down.setVisibility(View.GONE);
                    holder.iv_arrow_up.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_arrow_down.setVisibility(View.VISIBLE);
                    holder.iv_arrow_up.setVisibility(View.GONE);
                }
                holder.iv_download.setVisibility(View.GONE);
                holder.rl_parent_layout.setBackgroundColor(Color.parseColor("#d4d4d4"));
            }
        }
        holder.rl_parent_layout.setOnClickListener(new OnParentClickListener(position, convertView));
        holder.iv_download.setOnClickListener(new OnDownLoadListener(position, convertView));
        holder.iv_delete.setOnClickListener(new OnDeleteListener(position, convertView));
        return convertView;
    }

    class Holder {
        public RelativeLayout rl_parent_layout;
        public TextView tv_name;
        public ImageView iv_arrow_down;
        public ImageView iv_arrow_up;
        public ImageView iv_download;
        public ImageView iv_delete;
        public TextView tv_status;
        public CustomListView lv_child_category;
    }

    /**
     * A leaf click opens the detail screen; a group click toggles its nested child list.
     */
    class OnParentClickListener implements View.OnClickListener {
        private final Holder holder;
        private final int position;
        private final View convertView;

        public OnParentClickListener(int position, View convertView) {
            this.position = position;
            this.convertView = convertView;
            holder = (Holder) this.convertView.getTag();
        }

        @Override
        public void onClick(View v) {
            if ("1".equals(mChildCategoryList.get(position).getIs_end())) {
                Intent intent = new Intent(mContext, FindDetailActivity.class);
                // The cast only satisfies the putExtra overload; the list object and its elements
                // must really be serializable for the intent to carry them.
                intent.putExtra("from_parent", (Serializable) mChildCategoryList);
                intent.putExtra("from_parent_index", position);
                mContext.startActivity(intent);
            } else {
                if (mChildCategoryList.get(position).getChild() != null && mChildCategoryList.get(position).getChild().size() > 0) {
                    // A new ChildCategoryAdapter is set on every click, so the child rows are
                    // rebuilt each time the group is toggled.
                    holder.lv_child_category.setAdapter(new ChildCategoryAdapter(mContext, mChildCategoryList.get(position).getChild()));
                    // A visible down arrow means the group is collapsed: the click expands it and
                    // swaps the arrows; otherwise it collapses it.
                    if (holder.iv_arrow_down.getVisibility() == View.VISIBLE) {
                        holder.lv_child_category.setVisibility(View.VISIBLE);
                        holder.iv_arrow_down.setVisibility(View.GONE);
                        holder.iv_arrow_up.setVisibility(View.VISIBLE);
                    } else {
                        holder.lv_child_category.setVisibility(View.GONE);
                        holder.iv_arrow_down.setVisibility(View.VISIBLE);
                        holder.iv_arrow_up.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Downloads the leaf's file into Constant.DOWN_PATH under its last path segment, the same name
     * getView and the delete listener check.
     */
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
            // The two true arguments turn on xUtils auto-resume of a partial file and auto-rename
            // from the server response.
            http.download("http://files.example:88/" + mChildCategoryList.get(position).getFile_url(),
                    Constant.DOWN_PATH + "/" + temp, true, true, new RequestCallBack<File>() {
                        @Override
                        public void onStart() {
                            ToastUtil.show("开始下载");
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            // Progress is shown as a percentage; e.g. 512 of 2048 bytes gives
                            // 0.25, shown as 25%. Float division with total 0 yields NaN or
                            // Infinity instead of throwing.
                            float f = ((float)current)/((float)total);
                            NumberFormat nt = NumberFormat.getPercentInstance();
                            holder.tv_status.setText(nt.format(f));
                            // Shows the in-progress icon while progress updates arrive.
                            holder.iv_download.setBackgroundResource(R.drawable.ico_downloading);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            ToastUtil.show("下载成功");
                            // Puts the row into the same downloaded state that getView shows when
                            // the file exists.
                            holder.tv_status.setText("已下载");
                            holder.iv_download.setBackgroundResource(R.drawable.ico_download);
                            holder.tv_status.setVisibility(View.VISIBLE);
                            holder.iv_download.setVisibility(View.INVISIBLE);
                            holder.iv_delete.setVisibility(View.VISIBLE);
                        }

                        // On failure the row goes back to its download button.
                        @Override
                        public void onFailure(HttpException e, String s) {
                            ToastUtil.show("下载失败");
                            holder.tv_status.setText("");
                            holder.iv_download.setBackgroundResource(R.drawable.ico_download);
                        }
                    });
        }
    }

    /**
     * Acts only when the file exists; otherwise the click does nothing.
     */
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
            if (FileUtil.fileIsExists(temp)) {
                FileUtil.deleteFile(temp);
                // After deleting, the row returns to the not-downloaded state with the status text
                // hidden.
                holder.tv_status.setText("");
                holder.tv_status.setVisibility(View.INVISIBLE);
                holder.iv_download.setVisibility(View.VISIBLE);
                holder.iv_delete.setVisibility(View.INVISIBLE);
            }
        }
    }
}
