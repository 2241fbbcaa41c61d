/*
 * Shows one course's contents as a full-height panel on the right of the screen, filled from a
 * course-detail request that is sent again on every resume for the cid passed in the intent. The
 * response fills the header views and puts the returned list into the field parentList, and the
 * same list object is handed to an outer adapter, one row per entry. Each row may nest a second
 * adapter over that entry's children. Tapping a row or the header button opens a detail screen
 * with the whole list and the indexes of the chosen item. Download buttons first ask for a content
 * file URL and then fetch that file into a directory named by the item's id, and a row shows as
 * downloaded whenever FileUtil finds that directory.
 */
package com.weldabex.writepre.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.listener.MyCourseChangeListener;
import com.weldabex.writepre.net.param.CourseContentParams;
import com.weldabex.writepre.net.param.CourseDetailParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.net.response.CourseContentResponse;
import com.weldabex.writepre.net.response.CourseDetailResponse;
import com.weldabex.writepre.popj.CourseDetailBody;
import com.weldabex.writepre.popj.CourseDetailInfo;
import com.weldabex.writepre.popj.CourseDetailResponseBody;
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

/**
 * The activity is its own click listener and also the Volley listener for the course-detail
 * request, so every response from request(..., this) arrives in onResponse.
 */
public class MyCourseCategoryActivity extends BaseActivity implements View.OnClickListener,
        Response.Listener<BaseResponse> {

    private ImageView iv_face;
    private TextView tv_title;
    private TextView tv_learn_man;
    private TextView tv_dec;
    private ImageView iv_dingzhi;
    private CustomListView lv_course_detail;
    private String cid;
    /**
     * Replaced on each successful detail response, and shared by reference with the adapters built
     * from it. It is also cast and sent as a Serializable extra to the detail screens.
     */
    private List<CourseDetailBody> parentList;
    private final boolean isRequestAddCourse = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the panel is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_course_category);
        init();
    }

    private void init() {
        // The window is resized into a side panel: 4/5 of getWidth(1), full getHeight(1), and
        // anchored to the right. Multiplying before dividing keeps integer precision: if
        // getWidth(1) returns 1080, 1080 * 4 = 4320 and 4320 / 5 = 864. Writing 4 / 5 first would
        // give 0.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = getWidth(1) * 4 / 5;
        lp.height = getHeight(1);
        lp.gravity = Gravity.RIGHT;
        this.getWindow().setAttributes(lp);

        // The cid may be null if the caller omits it. It is sent with every detail request and
        // passed on to both detail screens.
        cid = getIntent().getStringExtra("cid");

        iv_face = (ImageView) findViewById(R.id.iv_face);
        iv_dingzhi = (ImageView) findViewById(R.id.iv_dingzhi);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_learn_man = (TextView) findViewById(R.id.tv_learn_man);
        tv_dec = (TextView) findViewById(R.id.tv_dec);
        lv_course_detail = (CustomListView) findViewById(R.id.lv_course_detail);

        iv_dingzhi.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is fetched again on every resume so that read marks and download state are
        // current after returning from a detail screen. The adapter holds this same list object,
        // so clearing it also empties the rows already shown, and the list is told so. If the
        // fresh list comes back empty, no new adapter is set and the old one keeps pointing at
        // this cleared list.
        if (parentList != null && parentList.size() > 0) {
            parentList.clear();
            ((BaseAdapter) lv_course_detail.getAdapter()).notifyDataSetChanged();
        }
        // The loading dialog opened here is closed at the top of onResponse.
        dlgLoad.loading();
        request(new CourseDetailParams(cid), CourseDetailResponse.class, this);
    }

    @Override
    public void onResponse(BaseResponse response) {
        // The dialog is dismissed before any branching, so it closes whatever result code comes
        // back.
        dlgLoad.dismissDialog();
        // Only result code "0" is handled as success. Any other code shows the server's message
        // and leaves the current views unchanged.
        if ("0".equals(response.getResCode())) {
            if (response instanceof CourseDetailResponse) {
                CourseDetailResponse mCourseDetailResponse = (CourseDetailResponse) response;
                CourseDetailResponseBody mCourseDetailResponseBody = mCourseDetailResponse.getRepBody();
                tv_title.setText(mCourseDetailResponseBody.getTitle());
                // The learner count is shown with a fixed Chinese suffix appended, for example 25
                // becomes "25人在学".
                tv_learn_man.setText(mCourseDetailResponseBody.getStu_num_op() + "人在学");
                tv_dec.setText(mCourseDetailResponseBody.getMemo());
                // The face path from the response is relative and is appended to a fixed host
                // prefix before loading it into the header image.
                BaseApplication.bitmapUtils.display(iv_face, "http://www.writing-app.example:88/" + mCourseDetailResponseBody.getFace_url());

                parentList = mCourseDetailResponseBody.getList();
                // No adapter is set for a null or empty list, so the list keeps whatever adapter
                // it had before.
                if (parentList != null && parentList.size() > 0) {
                    // The title is read back from tv_title just after it was set, so the rows and
                    // the detail screens they open show the same header text.
                    lv_course_detail.setAdapter(new MyCourseCategoryAdapter(this, parentList, tv_title.getText().toString()));
                }
            } else {
                // A successful response that is not a CourseDetailResponse finishes every
                // MyCourseCategoryActivity and CourseListActivity in BaseApplication.task,
                // including this one. It then tells the static course-change listener, if one is
                // registered.
                for (Activity activity : BaseApplication.task) {
                    if (activity instanceof MyCourseCategoryActivity || activity instanceof CourseListActivity) {
                        activity.finish();
                    }
                }
                if (MyCourseChangeListener.mMyCourseChangeListener != null) {
                    MyCourseChangeListener.mMyCourseChangeListener.onMyCourseChange();
                }
            }
        } else {
            ToastUtil.show(response.getResMsg());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_dingzhi:
                // Nothing happens until a list has loaded. Only the first entry decides which
                // screen opens.
                if (parentList != null && parentList.size() > 0) {
                    // When the first entry has is_end "1", the parent detail screen opens at index
                    // 0. Otherwise the child detail screen opens at child 0 of parent 0, with the
                    // same list sent under the key childList.
                    if ("1".equals(parentList.get(0).getIs_end())) {
                        Intent intent = new Intent(this, ParentCourseDetailActivity.class);
                        intent.putExtra("cid", cid);
                        // The cast only succeeds if the list object returned by getList is itself
                        // Serializable.
                        intent.putExtra("parentList", ((Serializable) parentList));
                        intent.putExtra("index", 0);
                        intent.putExtra("title", tv_title.getText().toString());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, CourseDetailActivity.class);
                        intent.putExtra("cid", cid);
                        intent.putExtra("childList", ((Serializable) parentList));
                        intent.putExtra("index", 0);
                        intent.putExtra("parent_index", 0);
                        intent.putExtra("title", tv_title.getText().toString());
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply closes the panel, with no extra state to save.
        finish();
    }

    /**
     * Builds one row per top-level entry: title, read mark, download and delete buttons, and a
     * nested list of the entry's children.
     */
    class MyCourseCategoryAdapter extends BaseAdapter {
        public class Holder {
            public TextView tv_title;
            public TextView tv_des;
            public ImageView iv_download;
            public ImageView iv_del;
            public ImageView iv_ver_line;
            public ImageView iv_is_read;
            public CustomListView lv_course_sub_category;
        }

        private final Context mContext;
        /**
         * This is the list object passed in at construction. In practice it is the activity's
         * field at that time, so clearing that field's list in onResume also empties these rows.
         */
        private final List<CourseDetailBody> parentList;
        private final String title;

        public MyCourseCategoryAdapter(Context context, List<CourseDetailBody> parentList, String title) {
            this.mContext = context;
            this.parentList = parentList;
            this.title = title;
        }

        @Override
        public int getCount() {
            // The count follows the live list size, so the row count drops to zero as soon as the
            // shared list is cleared.
            return parentList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the row positions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. Each holder
            // belongs to exactly one row, and the download callbacks below capture it to update
            // that row's text.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_course_category_item, null);
            final Holder holder = new Holder();
            holder.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            holder.tv_des = (TextView) itemView.findViewById(R.id.tv_des);
            holder.iv_download = (ImageView) itemView.findViewById(R.id.iv_download);
            holder.iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
            holder.iv_ver_line = (ImageView) itemView.findViewById(R.id.iv_ver_line);
            holder.iv_is_read = (ImageView) itemView.findViewById(R.id.iv_is_read);
            holder.lv_course_sub_category = (CustomListView) itemView.findViewById(R.id.lv_course_sub_category);
            itemView.setTag(holder);

            holder.tv_title.setText(parentList.get(position).getTitle());

            // An is_read of "1" gives a red mark. Any other value, null included, gives a gray
            // one.
            if ("1".equals(parentList.get(position).getIs_read())) {
                holder.iv_is_read.setBackgroundResource(R.drawable.ico_class_circle_red);
            } else {
                holder.iv_is_read.setBackgroundResource(R.drawable.ico_class_circle_gray);
            }

            // The download button shows only when both is_end and loadable are "1". INVISIBLE
            // keeps its space so the row layout stays the same.
            if ("1".equals(parentList.get(position).getIs_end()) && "1".equals(parentList.get(position).getLoadable())) {
                holder.iv_download.setVisibility(View.VISIBLE);
            } else {
                holder.iv_download.setVisibility(View.INVISIBLE);
            }

            // An existing download directory overrides the check above: the row shows the
            // downloaded text and the delete button, and download is hidden even for a loadable
            // entry.
            if (FileUtil.isDirExist("writepie/down/" + parentList.get(position).get_id())) {
                holder.tv_des.setText("已下载");
                holder.iv_del.setVisibility(View.VISIBLE);
                holder.iv_download.setVisibility(View.INVISIBLE);
            }

            List<CourseDetailInfo> childList = parentList.get(position).getChild();
            // The nested list gets an adapter only when the entry has children, because the child
            // adapter's getCount reads the child list without a null check.
            if (childList != null && childList.size() > 0) {
                holder.lv_course_sub_category.setAdapter(new MyCourseSubCategoryAdapter(mContext, position, parentList, title));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only entries with is_end "1" react to a row tap. Other entries are reached
                    // through their child rows.
                    if ("1".equals(parentList.get(position).getIs_end())) {
                        Intent intent = new Intent(mContext, ParentCourseDetailActivity.class);
                        intent.putExtra("cid", cid);
                        intent.putExtra("parentList", ((Serializable) parentList));
                        intent.putExtra("index", position);
                        intent.putExtra("title", title);
                        mContext.startActivity(intent);
                    }
                }
            });

            // Downloading takes two steps: a content request for this entry's id returns the file
            // URL, and only then is the file fetched.
            holder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgLoad.loading();
                    request(new CourseContentParams(parentList.get(position).get_id()), CourseContentResponse.class, new Response.Listener<CourseContentResponse>() {
                        @Override
                        public void onResponse(CourseContentResponse response) {
                            // The dialog closes on any content response. A missing body or empty
                            // file URL ends the flow silently.
                            dlgLoad.dismissDialog();
                            CourseContentResponse.CourseContentResponseBody mCourseContentResponseBody = response.getRepBody();
                            if (mCourseContentResponseBody != null && !TextUtils.isEmpty(mCourseContentResponseBody.getFile_url())) {
                                // The saved file keeps the last segment of the URL path. For
                                // example, "res/12/a.zip" is saved as DOWN_PATH/<id>/a.zip.
                                // Because split drops trailing empty strings, "res/12/" yields
                                // "12".
                                String[] tempArr = mCourseContentResponseBody.getFile_url().split("/");
                                String temp = tempArr[tempArr.length - 1];
                                HttpUtils http = new HttpUtils();
                                http.download("http://www.writing-app.example:88/" + mCourseContentResponseBody.getFile_url(),
                                        Constant.DOWN_PATH + "/" + parentList.get(position).get_id() + "/" + temp,
                                        true, true, new RequestCallBack<File>() {

                                            @Override
                                            public void onStart() {
                                                ToastUtil.show("开始下载");
                                            }

                                            @Override
                                            public void onLoading(long total, long current, boolean isUploading) {
                                                // Progress is current over total as a float, then
                                                // formatted as a percent. In an English locale, 420
                                                // of 1000 bytes gives 0.42 and shows "42%".
                                                float percent = current / (float) total;
                                                NumberFormat nt = NumberFormat.getPercentInstance();
                                                holder.tv_des.setText(nt.format(percent));
                                            }

                                            @Override
                                            public void onFailure(HttpException error, String msg) {
                                                ToastUtil.show("下载失败");
                                                // On failure only the status text is cleared. The
                                                // download button stays visible, so the user can tap
                                                // it again.
                                                holder.tv_des.setText("");
                                            }

                                            @Override
                                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                                ToastUtil.show("下载成功");
                                                // On success the row is put into the same state the
                                                // directory check gives it on the next bind.
                                                holder.tv_des.setText("已下载");
                                                holder.iv_download.setVisibility(View.INVISIBLE);
                                                holder.iv_del.setVisibility(View.VISIBLE);
                                            }
                                        });
                            }
                        }
                    });
                }
            });

            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cs_cata_id = parentList.get(position).get_id();
                    // Deleting only acts if the entry's directory exists. It deletes the file name
                    // that FileUtil.listFiles returns, then removes the directory, and finally
                    // resets the row to its downloadable look.
                    if (FileUtil.isDirExist("writepie/down/" + cs_cata_id)) {
                        String filename = FileUtil.listFiles("writepie/down/" + cs_cata_id);
                        FileUtil.deleteCourseFile("writepie/down/" + cs_cata_id, filename);
                        FileUtil.deleteDir("writepie/down/" + cs_cata_id);
                        holder.tv_des.setText("");
                        holder.iv_download.setVisibility(View.VISIBLE);
                        holder.iv_del.setVisibility(View.INVISIBLE);
                    }
                }
            });
            return itemView;
        }
    }

    /**
     * Builds the rows for the children of one top-level entry. It reaches them through the shared
     * parent list and parentPosition rather than holding its own copy of the child list.
     */
    class MyCourseSubCategoryAdapter extends BaseAdapter {

        public class Holder {
            public TextView tv_title;
            public TextView tv_status;
            public ImageView iv_download;
            public ImageView iv_dele;
            public ImageView iv_ver_line;
            public ImageView iv_is_read;
        }

        private final Context mContext;
        private final List<CourseDetailBody> parentList;
        private final int parentPosition;
        private final String title;

        public MyCourseSubCategoryAdapter(Context context, int parentPosition, List<CourseDetailBody> parentList, String title) {
            this.mContext = context;
            this.parentPosition = parentPosition;
            this.parentList = parentList;
            this.title = title;
        }

        @Override
        public int getCount() {
            // The child list is looked up again on each call, so it always reflects the current
            // contents of the shared parent list.
            return parentList.get(parentPosition).getChild().size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // As in the outer adapter, each call inflates a new row whose holder is captured by
            // that row's download callbacks.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_course_sub_category_item, null);
            final Holder holder = new Holder();
            holder.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            holder.tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            holder.iv_download = (ImageView) itemView.findViewById(R.id.iv_download);
            holder.iv_dele = (ImageView) itemView.findViewById(R.id.iv_dele);
            holder.iv_ver_line = (ImageView) itemView.findViewById(R.id.iv_ver_line);
            holder.iv_is_read = (ImageView) itemView.findViewById(R.id.iv_is_read);
            itemView.setTag(holder);

            holder.tv_title.setText(parentList.get(parentPosition).getChild().get(position).getTitle());

            // Child rows use the smaller circle drawables: red when is_read is "1", gray
            // otherwise.
            if ("1".equals(parentList.get(parentPosition).getChild().get(position).getIs_read())) {
                holder.iv_is_read.setBackgroundResource(R.drawable.ico_class_circle2_red);
            } else {
                holder.iv_is_read.setBackgroundResource(R.drawable.ico_class_circle2_gray);
            }

            // The same rule as the outer rows applies: the download button shows only when both
            // is_end and loadable are "1".
            if ("1".equals(parentList.get(parentPosition).getChild().get(position).getIs_end()) &&
                    "1".equals(parentList.get(parentPosition).getChild().get(position).getLoadable())) {
                holder.iv_download.setVisibility(View.VISIBLE);
            } else {
                holder.iv_download.setVisibility(View.INVISIBLE);
            }

            // An existing directory for this child's id marks the row as downloaded and swaps the
            // download button for the delete button.
            if (FileUtil.isDirExist("writepie/down/" + parentList.get(parentPosition).getChild().get(position).get_id())) {
                holder.tv_status.setText("已下载");
                holder.iv_dele.setVisibility(View.VISIBLE);
                holder.iv_download.setVisibility(View.INVISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every child row opens the child detail screen with the whole parent list and
                    // both indexes. For example, the third child of the second entry sends
                    // parent_index 1 and index 2.
                    Intent intent = new Intent(mContext, CourseDetailActivity.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("childList", ((Serializable) parentList));
                    intent.putExtra("index", position);
                    intent.putExtra("parent_index", parentPosition);
                    intent.putExtra("title", title);
                    mContext.startActivity(intent);
                }
            });

            holder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgLoad.loading();
                    // The same two-step download as the outer rows, keyed by the child's id
                    // instead of the parent's.
                    request(new CourseContentParams(parentList.get(parentPosition).getChild().get(position).get_id()), CourseContentResponse.class, new Response.Listener<CourseContentResponse>() {
                        @Override
                        public void onResponse(CourseContentResponse response) {
                            dlgLoad.dismissDialog();
                            CourseContentResponse.CourseContentResponseBody mCourseContentResponseBody = response.getRepBody();
                            if (mCourseContentResponseBody != null && !TextUtils.isEmpty(mCourseContentResponseBody.getFile_url())) {
                                // The file name is the last URL path segment, stored under
                                // DOWN_PATH/<child id>/.
                                String[] tempArr = mCourseContentResponseBody.getFile_url().split("/");
                                String temp = tempArr[tempArr.length - 1];
                                HttpUtils http = new HttpUtils();
                                http.download("http://www.writing-app.example:88/" + mCourseContentResponseBody.getFile_url(),
                                        Constant.DOWN_PATH + "/" + parentList.get(parentPosition).getChild().get(position).get_id() + "/" + temp,
                                        true, true, new RequestCallBack<File>() {

                                            @Override
                                            public void onStart() {
                                                ToastUtil.show("开始下载");
                                            }

                                            @Override
                                            public void onLoading(long total, long current, boolean isUploading) {
                                                // Progress text goes to tv_status, formatted the
                                                // same way as in the outer rows, for example 0.42
                                                // shows as "42%".
                                                float percent = current / (float) total;
                                                NumberFormat nt = NumberFormat.getPercentInstance();
                                                holder.tv_status.setText(nt.format(percent));
                                            }

                                            @Override
                                            public void onFailure(HttpException error, String msg) {
                                                ToastUtil.show("下载失败");
                                                // On failure the status is cleared and the download
                                                // button stays, so the download can be retried.
                                                holder.tv_status.setText("");
                                            }

                                            @Override
                                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                                ToastUtil.show("下载成功");
                                                holder.tv_status.setText("已下载");
                                                holder.iv_download.setVisibility(View.INVISIBLE);
                                                holder.iv_dele.setVisibility(View.VISIBLE);
                                            }
                                        });
                            }
                        }
                    });
                }
            });

            holder.iv_dele.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cs_cata_id = parentList.get(parentPosition).getChild().get(position).get_id();
                    // The same delete sequence as the outer rows: remove the listed file, then the
                    // directory, then reset the buttons and status text.
                    if (FileUtil.isDirExist("writepie/down/" + cs_cata_id)) {
                        String filename = FileUtil.listFiles("writepie/down/" + cs_cata_id);
                        FileUtil.deleteCourseFile("writepie/down/" + cs_cata_id, filename);
                        FileUtil.deleteDir("writepie/down/" + cs_cata_id);
                        holder.tv_status.setText("");
                        holder.iv_download.setVisibility(View.VISIBLE);
                        holder.iv_dele.setVisibility(View.INVISIBLE);
                    }
                }
            });

            return itemView;
        }
    }
}
