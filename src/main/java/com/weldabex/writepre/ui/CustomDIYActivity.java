/*
 * Edits a course made of numbered lessons and posts the whole course when done. Each lesson holds
 * a title, a memo taken from the author field and a list of picked characters. classHourList holds
 * the lessons and index is the one on screen. words_ref is the working word list that initClass
 * gives to the newest lesson and that ends with a blank entry, so a size of 1 or less means
 * nothing was picked. Picks come back through the shared UserConfig.temp map in onActivityResult,
 * and UserConfig.maxHourCount counts lessons against a cap of 30.
 */
package com.weldabex.writepre.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.adapter.ClassHourWordAdapter;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.net.param.CreateDiyCourseParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.popj.ClassHour;
import com.weldabex.writepre.popj.ClassInfo;
import com.weldabex.writepre.popj.WordInfo;
import com.weldabex.writepre.util.ToastUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CustomDIYActivity extends BaseActivity implements View.OnClickListener,
        Response.Listener<BaseResponse> {
    private TextView tv_title;
    private TextView tv_index;
    private EditText et_title;
    private EditText et_author;
    private GridView gv_diy_course;
    private LinearLayout ll_last;
    private LinearLayout ll_next;
    private LinearLayout ll_add;

    private ClassHour classHour;
    private ClassInfo classInfo;

    /**
     * Lessons in order; index points into this list, and new lessons are appended only by
     * initClass.
     */
    private final LinkedList<ClassHour> classHourList = new LinkedList<ClassHour>();
    private final LinkedList<WordInfo> words_ref = new LinkedList<WordInfo>();

    /**
     * Zero-based position of the lesson on screen; labels show index + 1, so index 1 reads "Lesson
     * 2".
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_diy);

        init();
    }

    private void init() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_finish).setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));

        tv_index = (TextView) findViewById(R.id.tv_index);
        et_title = (EditText) findViewById(R.id.et_title);
        et_author = (EditText) findViewById(R.id.et_author);
        gv_diy_course = (GridView) findViewById(R.id.gv_diy_course);

        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_last = (LinearLayout) findViewById(R.id.ll_last);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        ll_add.setOnClickListener(this);
        ll_last.setOnClickListener(this);
        ll_next.setOnClickListener(this);

        // The course title and author come from the launching screen; lesson data is attached only
        // when finishing.
        classInfo = new ClassInfo();
        classInfo.setTitle(getIntent().getStringExtra("title"));
        classInfo.setAuthor(getIntent().getStringExtra("author"));

        initClass(index);
    }

    /**
     * Appends a new lesson whose word list is words_ref plus a blank entry, then shows lesson
     * index. Callers pass the new lesson's position: 0 on start, and 1 after the first add, when
     * the list has just grown to 2.
     */
    private void initClass(int index) {
        classHour = new ClassHour();
        WordInfo mWordInfo = new WordInfo();
        words_ref.add(mWordInfo);
        classHour.setWords_ref(words_ref);
        classHourList.add(classHour);

        gv_diy_course.setAdapter(new ClassHourWordAdapter(this, classHourList
                .get(index)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 means characters were picked; any other result discards the map.
        if (resultCode == 100) {
            // The picker was opened for the lesson on screen: its words are rebuilt in place.
            ClassHour hour = classHourList.get(index);
            List<WordInfo> words = hour.getWords_ref();
            hour.setIndex(index + "");
            words.clear();
            // Each map entry becomes a word with the key as its id and the value as its url;
            // entries with an empty key or url are skipped.
            Set<String> keys = UserConfig.temp.keySet();
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)
                        && !TextUtils.isEmpty(UserConfig.temp.get(key))) {
                    WordInfo mWordInfo = new WordInfo();
                    mWordInfo.setC_w_id(key);
                    mWordInfo.setUrl(UserConfig.temp.get(key));
                    words.add(mWordInfo);
                }
            }
            // The blank entry is put back at the end, after the picked words.
            WordInfo mWordInfo = new WordInfo();
            mWordInfo.setC_w_id("");
            words.add(mWordInfo);

            gv_diy_course.setAdapter(new ClassHourWordAdapter(this, hour));
            // Cleared after the rebuild so the next picker starts empty.
            UserConfig.temp.clear();
        } else {
            UserConfig.temp.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            // Leaving resets the shared counter and picks so the next editor starts from one
            // lesson.
            UserConfig.maxHourCount = 1;
            UserConfig.temp.clear();
            finish();
            break;

        case R.id.iv_finish:
            // If only the blank entry is left, no characters were picked. For example, two picks
            // give a size of 3 and pass.
            if (words_ref.size() <= 1) {
                ToastUtil.show("范字数不能为0");
            } else {
                if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
                    et_title.setText("第" + (index + 1) + "课");
                }
                // The author field is saved as the lesson memo, not as the course author.
                classHourList.get(index).setMemo(
                        et_author.getText().toString().trim());
                classHourList.get(index).setTitle(
                        et_title.getText().toString().trim());
                // classHour is the newest lesson; it gets words_ref back before the whole lesson
                // list is attached and sent.
                classHour.setWords_ref(words_ref);
                classInfo.setChild(classHourList);
                dlgLoad.loading();
                request(new CreateDiyCourseParams(classInfo),
                        BaseResponse.class, this);
            }
            break;

        case R.id.ll_last:
            classHourList.get(index).setMemo(
                    et_author.getText().toString().trim());
            classHourList.get(index).setTitle(
                    et_title.getText().toString().trim());
            classHour.setWords_ref(words_ref);

            // The previous lesson is shown with its saved title and memo; on the first lesson the
            // back button is hidden and only next remains.
            index--;
            gv_diy_course.setAdapter(new ClassHourWordAdapter(this,
                    classHourList.get(index)));
            et_title.setText(classHourList.get(index).getTitle());
            et_author.setText(classHourList.get(index).getMemo());
            tv_index.setText("第" + (index + 1) + "课");
            if (index >= 1) {
                ll_last.setVisibility(View.VISIBLE);
                ll_add.setVisibility(View.GONE);
                ll_next.setVisibility(View.VISIBLE);
            } else {
                ll_last.setVisibility(View.GONE);
                ll_add.setVisibility(View.GONE);
                ll_next.setVisibility(View.VISIBLE);
            }
            break;

        case R.id.ll_next:
            classHourList.get(index).setMemo(
                    et_author.getText().toString().trim());
            classHourList.get(index).setTitle(
                    et_title.getText().toString().trim());
            index++;
            gv_diy_course.setAdapter(new ClassHourWordAdapter(this,
                    classHourList.get(index)));
            et_title.setText(classHourList.get(index).getTitle());
            et_author.setText(classHourList.get(index).getMemo());
            tv_index.setText("第" + (index + 1) + "课");
            // On the last lesson, next is hidden and add is shown, since new lessons are appended
            // only after the last one.
            if (classHourList.size() - 1 == index) {
                ll_last.setVisibility(View.VISIBLE);
                ll_add.setVisibility(View.VISIBLE);
                ll_next.setVisibility(View.GONE);
            } else {
                ll_last.setVisibility(View.VISIBLE);
                ll_add.setVisibility(View.GONE);
                ll_next.setVisibility(View.VISIBLE);
            }
            break;

        case R.id.ll_add:
            if (words_ref.size() <= 1) {
                ToastUtil.show("范字数不能为0");
            } else {
                // The counter lives in UserConfig, is compared with 30 and is raised before the
                // new lesson is made.
                if (UserConfig.maxHourCount == 30) {
                    ToastUtil.show("课程最多添加30课");
                } else {
                    UserConfig.maxHourCount++;
                    if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
                        et_title.setText("第" + (index + 1) + "课");
                    }
                    classHourList.get(index).setMemo(
                            et_author.getText().toString().trim());
                    classHourList.get(index).setTitle(
                            et_title.getText().toString().trim());
                    // The finished lesson is given a copy, made before words_ref is cleared below
                    // for the next lesson.
                    classHourList.get(index).setWords_ref(new LinkedList<WordInfo>(words_ref));

                    words_ref.clear();

                    index++;
                    tv_index.setText("第" + (index + 1) + "课");
                    et_title.setText("");
                    // The hint shows the default the title falls back to, e.g. "Lesson 3" for
                    // index 2.
                    et_title.setHint("第" + (index + 1) + "课(若不填写，默认为第"
                            + (index + 1) + "课)");
                    et_author.setText("");
                    initClass(index);

                    ll_last.setVisibility(View.VISIBLE);
                    ll_add.setVisibility(View.VISIBLE);
                    ll_next.setVisibility(View.GONE);
                }
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the back-icon path, resetting the counter and picks before finishing.
        onClick(findViewById(R.id.iv_back));
    }

    @Override
    public void onResponse(BaseResponse response) {
        dlgLoad.dismissDialog();
        // The picks are reset whatever the result; the lesson counter only once the editor closes.
        UserConfig.temp.clear();
        if ("0".equals(response.getResCode())) {
            UserConfig.maxHourCount = 1;
            // Success closes this editor and the course list behind it by finishing every matching
            // activity in BaseApplication.task.
            for (Activity activity : BaseApplication.task) {
                if (activity instanceof CustomDIYActivity
                        || activity instanceof CourseListActivity) {
                    activity.finish();
                }
            }
        } else {
            ToastUtil.show(response.getResMsg());
        }
    }
}
