/*
 * Shows courses in two levels and a form for starting a custom course. The top radio group picks a
 * section. The first two tabs reset the category list to a single "all" entry with an empty ct_id
 * and request that section's categories. The third tab shows the custom form. With this activity
 * as the listener, replies reach onResponse, which appends the categories, rebuilds the child
 * radio group and requests the course list; that reply fills the grid. Checking a child button
 * requests courses again. The launch extra decides which tab and which child button start checked.
 */
package com.weldabex.writepre.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.weldabex.writepre.R;
import com.weldabex.writepre.adapter.CourseCategoryAdapter;
import com.weldabex.writepre.adapter.CustomCourseAdapter;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.net.param.CourseCategoryParams;
import com.weldabex.writepre.net.param.CourseChildCategoryParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.net.response.CourseCategoryResponse;
import com.weldabex.writepre.net.response.CourseResponse;
import com.weldabex.writepre.popj.CourseCategoryList;
import com.weldabex.writepre.popj.CourseInfo;
import com.weldabex.writepre.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and as the listener for every request it sends, so replies of
 * both response types pass through one onResponse.
 */
public class CourseListActivity extends BaseActivity implements
        View.OnClickListener, Response.Listener<BaseResponse> {
    /**
     * Categories for the child radio group. Index 0 is the "all" entry, added in init or by a tab
     * switch, and server categories are appended after it, so a button's id matches its index
     * here.
     */
    private final List<CourseCategoryList> mCourseCategoryList = new ArrayList<CourseCategoryList>();
    private RadioGroup rg_parent;
    private RadioButton rb_first;
    private RadioButton rb_second;
    private RadioButton rb_third;
    private RadioGroup rg_child;
    private GridView gv_dingzhi_course;

    private LinearLayout ll_layout;
    private EditText et_title;
    private EditText et_author;
    private Button btn_start;

    private CourseCategoryAdapter mCourseCategoryAdapter;
    /**
     * Courses from the last course reply, read by position when a grid cell is clicked; null until
     * that reply arrives.
     */
    private List<CourseInfo> courseList;

    /**
     * Section sent with every request: "1" for the first tab, "2" for the second.
     */
    private String sec_id = "1";
    /**
     * Child category for the course request sent from onResponse. Empty selects the "all" entry;
     * initRadioGroupContainer may set it to the pre-checked button's tag.
     */
    private String ct_id = "";

    // source of the launch, taken from the "flag_source" extra
    private int from = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);

        init();
    }

    private void init() {
        // A missing extra yields 0, which matches no case at the end of init, so no tab is checked
        // and nothing is requested.
        from = getIntent().getIntExtra("flag_source", 0);

        et_title = (EditText) findViewById(R.id.et_title);
        et_author = (EditText) findViewById(R.id.et_author);
        btn_start = (Button) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(this);

        ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
        // Seeds the "all" entry so the list is not empty before categories arrive; a tab switch
        // clears the list and re-adds it.
        CourseCategoryList mmCourseCategoryList = new CourseCategoryList();
        mmCourseCategoryList.setTitle("全部");
        mmCourseCategoryList.setCt_id("");
        mCourseCategoryList.add(mmCourseCategoryList);

        findViewById(R.id.iv_back).setOnClickListener(this);
        rg_parent = (RadioGroup) findViewById(R.id.rg_parent);
        rb_first = (RadioButton) findViewById(R.id.rb_first);
        rb_second = (RadioButton) findViewById(R.id.rb_second);
        rb_third = (RadioButton) findViewById(R.id.rb_third);
        // Registered before rg_child and gv_dingzhi_course are looked up. This works because the
        // tab is checked at the end of init, after both are assigned.
        rg_parent
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup parent, int checkId) {
                        // A fresh "all" entry is built on each switch and put back at index 0
                        // after the list is cleared, so the other section's categories don't
                        // remain.
                        CourseCategoryList mmCourseCategoryList = new CourseCategoryList();
                        mmCourseCategoryList.setTitle("全部");
                        mmCourseCategoryList.setCt_id("");
                        switch (checkId) {
                        case R.id.rb_first:
                            rb_first.setTextColor(getResources().getColor(
                                    R.color.white));
                            rb_second.setTextColor(getResources().getColor(
                                    R.color.black));
                            rb_third.setTextColor(getResources().getColor(
                                    R.color.black));

                            rg_child.setVisibility(View.VISIBLE);
                            gv_dingzhi_course.setVisibility(View.VISIBLE);
                            ll_layout.setVisibility(View.GONE);
                            sec_id = "1";
                            ct_id = "";
                            mCourseCategoryList.clear();
                            mCourseCategoryList.add(mmCourseCategoryList);

                            // Shows the loading dialog; onResponse dismisses it on any reply.
                            dlgLoad.loading();
                            request(new CourseCategoryParams(sec_id),
                                    CourseCategoryResponse.class,
                                    CourseListActivity.this);
                            break;

                        case R.id.rb_second:
                            rb_first.setTextColor(getResources().getColor(
                                    R.color.black));
                            rb_second.setTextColor(getResources().getColor(
                                    R.color.white));
                            rb_third.setTextColor(getResources().getColor(
                                    R.color.black));

                            rg_child.setVisibility(View.VISIBLE);
                            gv_dingzhi_course.setVisibility(View.VISIBLE);
                            ll_layout.setVisibility(View.GONE);
                            sec_id = "2";
                            ct_id = "";
                            mCourseCategoryList.clear();
                            mCourseCategoryList.add(mmCourseCategoryList);

                            dlgLoad.loading();
                            request(new CourseCategoryParams(sec_id),
                                    CourseCategoryResponse.class,
                                    CourseListActivity.this);
                            break;

                        case R.id.rb_third:
                            rb_first.setTextColor(getResources().getColor(
                                    R.color.black));
                            rb_second.setTextColor(getResources().getColor(
                                    R.color.black));
                            rb_third.setTextColor(getResources().getColor(
                                    R.color.white));

                            // The third tab only swaps to the custom course form; it sends no
                            // request and leaves sec_id, ct_id and the list as they were.
                            rg_child.setVisibility(View.GONE);
                            gv_dingzhi_course.setVisibility(View.GONE);
                            ll_layout.setVisibility(View.VISIBLE);
                            break;

                        default:
                            break;
                        }
                    }
                });

        rg_child = (RadioGroup) findViewById(R.id.rg_child);
        gv_dingzhi_course = (GridView) findViewById(R.id.gv_dingzhi_course);
        gv_dingzhi_course
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Opens the clicked course, passing its id as "cid"; position indexes
                        // courseList because the adapter is built from that list.
                        Intent intent = new Intent(CourseListActivity.this,
                                CourseCategoryActivity.class);
                        intent.putExtra("cid", courseList.get(position).get_id());
                        startActivity(intent);
                    }
                });
        
        // Checking a tab fires the listener above, which sends the first request. Both 2 and 4
        // open the second section; they differ only in which child button initRadioGroupContainer
        // pre-checks.
        switch (from) {
        case 1:
            rb_first.setChecked(true);
            break;

        case 2:
            rb_second.setChecked(true);
            break;

        case 3:
            rb_third.setChecked(true);
            break;

        case 4:
            rb_second.setChecked(true);
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;

        case R.id.btn_start:
            // Without a session the user is sent to log in instead of the editor.
            if (UserConfig.getInstance().getSession() == null) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                // Blank fields get defaults so the editor receives a title and an author: a fixed
                // "self-chosen course" title and the login number.
                if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
                    et_title.setText("自选课程");
                }
                if (TextUtils.isEmpty(et_author.getText().toString().trim())) {
                    et_author.setText(UserConfig.getInstance().getLoginNo());
                }

                Intent intent = new Intent(this, CustomDIYActivity.class);
                intent.putExtra("title", et_title.getText().toString().trim());
                intent.putExtra("author", et_author.getText().toString().trim());
                startActivity(intent);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same as the back icon: it just finishes, with no state to reset.
        finish();
    }

    /**
     * Rebuilds the child group with one inflated button per entry. Each button's id is its index
     * and its tag is the ct_id the course request sends. The background shape is left for the
     * first entry, right for the last and center for those between.
     */
    private void initRadioGroupContainer(
            List<CourseCategoryList> mCourseCategoryList) {
        rg_child.removeAllViews();

        for (int i = 0; i < mCourseCategoryList.size(); i++) {
            final RadioButton rb = (RadioButton) getLayoutInflater().inflate(
                    R.layout.radio_item, null);

            rb.setId(i);
            rb.setTag(mCourseCategoryList.get(i).getCt_id());
            rb.setText(mCourseCategoryList.get(i).getTitle());
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.txt_size_4));
            rb.setPadding(8, 3, 8, 3);
            rb.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            
            // Which button starts checked depends on from: index 1 for 2, index 2 for 4, index 0
            // otherwise. For 2 and 4, ct_id takes that button's tag so the follow-up course
            // request in onResponse matches it.
            if (from == 2) {
                if (i == 0) {
                    rb.setBackgroundResource(R.drawable.btn_child_left);
                    rb.setTextColor(Color.parseColor("#333333"));
                } else if (i == 1) {
                    ct_id = (String) rb.getTag();
                    rb.setChecked(true);
                    rb.setBackgroundResource(R.drawable.btn_child_center);
                    rb.setTextColor(Color.parseColor("#ffffff"));
                } else if (i == mCourseCategoryList.size() - 1) {
                    rb.setBackgroundResource(R.drawable.btn_child_right);
                    rb.setTextColor(Color.parseColor("#333333"));
                } else {
                    rb.setBackgroundResource(R.drawable.btn_child_center);
                    rb.setTextColor(Color.parseColor("#333333"));
                }
            } else if (from == 4) {
                if (i == 0) {
                    rb.setBackgroundResource(R.drawable.btn_child_left);
                    rb.setTextColor(Color.parseColor("#333333"));
                } else if (i == 2) {
                    // Example with three entries ("all", A, B) and from 4: index 0 gets left;
                    // index 1 is not 0, not 2 and not the last, so it gets center; index 2 is
                    // checked and, since the size is 3, gets the right shape.
                    ct_id = (String) rb.getTag();
                    rb.setChecked(true);
                    if (mCourseCategoryList.size() == 3) {
                        rb.setBackgroundResource(R.drawable.btn_child_right);                        
                    } else {
                        rb.setBackgroundResource(R.drawable.btn_child_center);
                    }
                    rb.setTextColor(Color.parseColor("#ffffff"));
                } else if (i == mCourseCategoryList.size() - 1) {
                    rb.setBackgroundResource(R.drawable.btn_child_right);
                    rb.setTextColor(Color.parseColor("#333333"));
                } else {
                    rb.setBackgroundResource(R.drawable.btn_child_center);
                    rb.setTextColor(Color.parseColor("#333333"));
                }
            } else {
                if (i == 0) {
                    rb.setChecked(true);
                    rb.setBackgroundResource(R.drawable.btn_child_left);
                    rb.setTextColor(Color.parseColor("#ffffff"));
                } else if (i == mCourseCategoryList.size() - 1) {
                    rb.setBackgroundResource(R.drawable.btn_child_right);
                    rb.setTextColor(Color.parseColor("#333333"));
                } else {
                    rb.setBackgroundResource(R.drawable.btn_child_center);
                    rb.setTextColor(Color.parseColor("#333333"));
                }
            }
            
            // Attached after any setChecked above, so pre-checking sends no request; onResponse
            // sends that one itself.
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isCheck) {
                    // A newly checked button turns white and requests its category's courses using
                    // its tag; a button losing the check turns grey. ct_id itself is not updated
                    // here.
                    if (isCheck) {
                        rb.setTextColor(Color.parseColor("#ffffff"));
                        String temp = (String) rb.getTag();
                        dlgLoad.loading();
                        request(new CourseChildCategoryParams(sec_id, temp,
                                "20", ""), CourseResponse.class,
                                CourseListActivity.this);
                    } else {
                        rb.setTextColor(Color.parseColor("#333333"));
                    }
                }
            });

            rg_child.addView(rb);
        }
    }

    @Override
    public void onResponse(BaseResponse response) {
        // Dismissed first so the dialog also closes on failure codes.
        dlgLoad.dismissDialog();
        // A code of "0" is success; any other code shows the server message and changes nothing.
        if ("0".equals(response.getResCode())) {
            if (response instanceof CourseCategoryResponse) {
                CourseCategoryResponse mCourseCategoryResponse = (CourseCategoryResponse) response;
                CourseCategoryResponse.CourseCategoryResponseBody mCourseCategoryResponseBody = mCourseCategoryResponse
                        .getRepBody();
                // An empty or missing category list leaves the group unchanged and sends no course
                // request.
                if (mCourseCategoryResponseBody.getList() != null
                        && mCourseCategoryResponseBody.getList().size() > 0) {
                    // Appended after the "all" entry, so indices 1 and 2 used by the pre-check are
                    // server categories.
                    mCourseCategoryList.addAll(mCourseCategoryResponseBody
                            .getList());
                    initRadioGroupContainer(mCourseCategoryList);
                    dlgLoad.loading();
                    // Second stage: courses for the section and for ct_id, which the pre-check has
                    // just set or left empty.
                    request(new CourseChildCategoryParams(sec_id, ct_id,
                            "20", ""), CourseResponse.class, this);
                }
            } else if (response instanceof CourseResponse) {
                // Later rebuilds, after a tab switch, pre-check the first child instead of
                // reapplying the launch choice.
                from = 1;
                CourseResponse mCourseResponse = (CourseResponse) response;
                CourseResponse.CourseResponseBody mCourseResponseBody = mCourseResponse
                        .getRepBody();
                courseList = mCourseResponseBody.getList();
                // An empty or null list empties the grid, which no longer indexes courseList.
                if (courseList != null && courseList.size() > 0) {
                    gv_dingzhi_course.setAdapter(new CustomCourseAdapter(
                            CourseListActivity.this, courseList));
                } else {
                    gv_dingzhi_course.setAdapter(null);
                }
            }
        } else {
            ToastUtil.show(response.getResMsg());
        }
    }
}
