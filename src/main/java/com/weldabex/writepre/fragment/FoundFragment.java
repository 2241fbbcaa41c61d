/*
 * Lets the user browse word categories by section and search words within the selected section.
 * init loads the section list. Its response checks the first section, stores that section's id in
 * ref_repo_id and loads its categories; clicking a section does the same for the clicked one. A
 * search, from the button or the Enter key, asks for matching word categories in the ref_repo_id
 * section and swaps the category list for the result list, while choosing a section swaps back.
 * All three request types share one onResponse, which tells them apart by the response class.
 */
package com.weldabex.writepre.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.weldabex.writepre.R;
import com.weldabex.writepre.adapter.CategoryAdapter;
import com.weldabex.writepre.adapter.SectionAdapter;
import com.weldabex.writepre.net.param.CategoryParams;
import com.weldabex.writepre.net.param.SectionParams;
import com.weldabex.writepre.net.param.WordCategoryParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.net.response.CategoryResponse;
import com.weldabex.writepre.net.response.SectionResponse;
import com.weldabex.writepre.net.response.WordCategoryResponse;
import com.weldabex.writepre.popj.ChildCategoryList;
import com.weldabex.writepre.popj.SectionInfo;
import com.weldabex.writepre.ui.MainActivity;
import com.weldabex.writepre.util.ToastUtil;
import com.weldabex.writepre.weight.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class FoundFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, Response.Listener<BaseResponse> {

    /**
     * Cast from getActivity in init; the menu toggle and the system services are reached through
     * it, so the host must be a MainActivity.
     */
    private MainActivity context;

    private ImageView iv_cover;
    private CustomListView lv_section;
    private SectionAdapter mSectionAdapter;
    private List<SectionInfo> mSectionInfoList;
    private ListView lv_category, lv_word_category;
    private List<ChildCategoryList> mChildCategoryList, mWordChildCategoryList;
    private LinearLayout ll_search_bg;
    private EditText et_search_key;
    /**
     * Id of the selected section, sent with every search; it stays empty until the section list
     * has arrived.
     */
    private String ref_repo_id;

    @Override
    public int getContextView() {
        return R.layout.fragment_found;
    }

    @Override
    protected void init() {
        super.init();
        context = (MainActivity) getActivity();
        // Screen width in pixels, used below to give the search box half the screen.
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        findViewById(R.id.iv_toggle).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);

        lv_section = (CustomListView) findViewById(R.id.lv_section);
        lv_section.setOnItemClickListener(this);

        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        // Posting defers the sizing until iv_cover has been laid out, so getWidth in the handler
        // returns its real width rather than zero.
        iv_cover.post(new Runnable() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        });
        lv_category = (ListView) findViewById(R.id.lv_category);
        lv_word_category = (ListView) findViewById(R.id.lv_word_category);
        ll_search_bg = (LinearLayout) findViewById(R.id.ll_search_bg);
        // The search box gets half the screen width and sits left of the search button, with a
        // 5-pixel right margin, centred vertically.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width / 2,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.LEFT_OF, R.id.tv_search);
        lp.rightMargin = 5;
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ll_search_bg.setLayoutParams(lp);
        et_search_key = (EditText) findViewById(R.id.et_search_key);
        et_search_key.setOnKeyListener(onKeyListener);

        loadingDlg.loading();
        request(new SectionParams(), SectionResponse.class, this);

    }

    private final View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Enter is handled; its key-up and all other keys return false
            // and reach the EditText as usual. Unlike the search button, this path sends the typed
            // text and ref_repo_id without checking either for empty.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                loadingDlg.loading();
                request(new WordCategoryParams(ref_repo_id, et_search_key.getText().toString()),
                        WordCategoryResponse.class, FoundFragment.this);
                lv_word_category.setVisibility(View.VISIBLE);
                lv_category.setVisibility(View.GONE);
                // Returning true consumes the Enter press so the field does not also act on it.
                return true;
            }
            return false;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_toggle:
            context.toggle();
            break;
        case R.id.tv_search:
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
            // An empty key shows a prompt and switches back to the category list.
            if (TextUtils.isEmpty(et_search_key.getText().toString())) {
                ToastUtil.show("请输入搜索关键字");
                lv_word_category.setVisibility(View.GONE);
                lv_category.setVisibility(View.VISIBLE);
            } else {
                // Before the section list has loaded there is no section id, so no search request
                // is sent.
                if (!TextUtils.isEmpty(ref_repo_id)) {
                    loadingDlg.loading();
                    request(new WordCategoryParams(ref_repo_id, et_search_key.getText().toString()),
                            WordCategoryResponse.class, this);
                    lv_word_category.setVisibility(View.VISIBLE);
                    lv_category.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    private final Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Decodes only the bounds of the cover image, which fills outWidth and outHeight
                // without allocating a bitmap.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), R.drawable.found_cover, opt);
                int width = iv_cover.getWidth();
                ViewGroup.LayoutParams lp = iv_cover.getLayoutParams();
                lp.width = width;
                // Keeps the image's aspect ratio at the view's width; the 1.0f forces float
                // division. For example, a 750×400 image at width 1080 gives 400 / 750 × 1080 =
                // 576.
                lp.height = (int) (1.0f * opt.outHeight / opt.outWidth * width);
                iv_cover.setLayoutParams(lp);
                break;
            }
            return true;
        }
    });

    @Override
    public void onResponse(BaseResponse response) {
        loadingDlg.dismissDialog();
        // "0" is success; any other code shows the server's message and leaves both lists as they
        // were.
        if ("0".equals(response.getResCode())) {
            if (response instanceof SectionResponse) {
                SectionResponse mSectionResponse = (SectionResponse) response;
                SectionResponse.SectionResponseBody mSectionResponseBody = mSectionResponse.getRepBody();
                if (mSectionResponseBody != null) {
                    mSectionInfoList = mSectionResponseBody.getList();
                    if (mSectionInfoList != null && mSectionInfoList.size() > 0) {
                        // The first section starts checked so the adapter marks it, matching the
                        // categories requested for it below.
                        mSectionInfoList.get(0).setCheck(true);
                        mSectionAdapter = new SectionAdapter(context, mSectionInfoList);
                        lv_section.setAdapter(mSectionAdapter);
                        
                        ref_repo_id = mSectionInfoList.get(0).get_id();

                        loadingDlg.loading();
                        request(new CategoryParams(mSectionInfoList.get(0).get_id()),
                                CategoryResponse.class, this);
                        lv_word_category.setVisibility(View.GONE);
                        lv_category.setVisibility(View.VISIBLE);
                    }

                }
            } else if (response instanceof CategoryResponse) {
                CategoryResponse mCategoryResponse = (CategoryResponse) response;
                if (mCategoryResponse != null) {
                    CategoryResponse.CategoryResponseBody mCategoryResponseBody = mCategoryResponse.getRepBody();
                    if (mCategoryResponseBody != null) {
                        mChildCategoryList = mCategoryResponseBody.getList();
                        // An empty or missing category list empties the list of the section before.
                        if (mChildCategoryList != null && mChildCategoryList.size() > 0) {
                            CategoryAdapter adapter = new CategoryAdapter(context,
                                    mChildCategoryList);
                            lv_category.setAdapter(adapter);
                        } else {
                            lv_category.setAdapter(null);
                        }
                    }
                }
            } else if (response instanceof WordCategoryResponse) {
                WordCategoryResponse mWordCategoryResponse = (WordCategoryResponse) response;
                if (mWordCategoryResponse != null) {
                    WordCategoryResponse.CategoryResponseBody mmCategoryResponseBody = mWordCategoryResponse
                            .getRepBody();
                    if (mmCategoryResponseBody != null) {
                        mWordChildCategoryList = mmCategoryResponseBody.getList();
                        if (mWordChildCategoryList != null && mWordChildCategoryList.size() > 0) {
                            CategoryAdapter adapter = new CategoryAdapter(context,
                                    mWordChildCategoryList);
                            lv_word_category.setAdapter(adapter);
                        } else {
                            // An empty or missing result still gets an adapter over an empty list,
                            // so results from an earlier search disappear.
                            if (mWordChildCategoryList == null) {
                                mWordChildCategoryList = new ArrayList<>();
                            }
                            mWordChildCategoryList.clear();
                            CategoryAdapter adapter = new CategoryAdapter(context,
                                    mWordChildCategoryList);
                            lv_word_category.setAdapter(adapter);
                        }
                    }
                }
            }
        } else {
            ToastUtil.show(response.getResMsg());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Afterwards exactly one section is checked, the clicked one. A click can only come after
        // the adapter was set, so the list is loaded by now.
        int size = mSectionInfoList.size();
        for (int i = 0; i < size; i++) {
            if (position == i) {
                mSectionInfoList.get(i).setCheck(true);
            } else {
                mSectionInfoList.get(i).setCheck(false);
            }
        }
        mSectionAdapter.notifyDataSetChanged();
        
        // Later searches now run inside the clicked section.
        ref_repo_id = mSectionInfoList.get(position).get_id();
        
        loadingDlg.loading();
        request(new CategoryParams(mSectionInfoList.get(position).get_id()), CategoryResponse.class,
                this);
        lv_word_category.setVisibility(View.GONE);
        lv_category.setVisibility(View.VISIBLE);
        // The search text is cleared because the word list it produced belonged to the previous
        // section.
        et_search_key.setText("");
    }

}
