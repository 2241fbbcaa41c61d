/*
 * Lets the user browse course categories and pick words through a chain of network requests. The
 * category reply fills five swipeable pager lists, a child category tap loads its courses, the
 * first or chosen course loads its sections, and each sub category loads its word grid. Every
 * top-level reply lands in onResponse, which branches on the response class and starts the next
 * request, so categories load before courses and courses before details. Word lists are cached in
 * UserConfig.tempCourseList keyed by sub category id, and each new course or child category choice
 * clears that cache so the grids fetch again.
 */
package com.weldabex.writepre.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.weldabex.writepre.R;
import com.weldabex.writepre.adapter.DiyCategoryAdapter;
import com.weldabex.writepre.adapter.DiyCourseTitleAdapter;
import com.weldabex.writepre.adapter.DiyWordAdapter;
import com.weldabex.writepre.adapter.DiyWordAdapter.OnRefreshListener;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.net.param.CourseCategoryParams;
import com.weldabex.writepre.net.param.CourseChildCategoryParams;
import com.weldabex.writepre.net.param.CourseContentParams;
import com.weldabex.writepre.net.param.CourseDetailParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.net.response.CourseCategoryResponse;
import com.weldabex.writepre.net.response.CourseCategoryResponse.CourseCategoryResponseBody;
import com.weldabex.writepre.net.response.CourseContentResponse;
import com.weldabex.writepre.net.response.CourseContentResponse.CourseContentResponseBody;
import com.weldabex.writepre.net.response.CourseDetailResponse;
import com.weldabex.writepre.net.response.CourseResponse;
import com.weldabex.writepre.net.response.CourseResponse.CourseResponseBody;
import com.weldabex.writepre.popj.CourseCategoryInfo;
import com.weldabex.writepre.popj.CourseCategoryList;
import com.weldabex.writepre.popj.CourseDetailBody;
import com.weldabex.writepre.popj.CourseDetailInfo;
import com.weldabex.writepre.popj.CourseDetailResponseBody;
import com.weldabex.writepre.popj.CourseInfo;
import com.weldabex.writepre.util.ToastUtil;
import com.weldabex.writepre.weight.CustomGridView;
import com.weldabex.writepre.weight.CustomListView;
import com.weldabex.writepre.weight.MyGallery;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, popup course picks, pager swipes and every top-level
 * network reply; the nested adapters call back into it for dlgLoad and request.
 */
public class AddWordsActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, OnItemSelectedListener, OnPageChangeListener,
		Listener<BaseResponse> {
	/**
	 * The five pager lists; the list on page k shows the child categories of category k % size.
	 */
	private ListView lv_1, lv_2, lv_3, lv_4, lv_5;
	private TextView tv_name, tv_course_name;
	private ImageView iv_arraw;
	private ViewPager viewpager;
	/**
	 * Holds view1..view5 in page order; the endless pager reuses them by position % 5.
	 */
	private List<View> viewList;
	protected LinearLayout llMarqueeContainer;
	private View view1, view2, view3, view4, view5, popupWindowView;
	/**
	 * Number of categories from the last category reply; it stays 0 until then, and the selection
	 * handlers check it before touching any dot.
	 */
	private int size;
	/**
	 * Sections of the current course. DiyParentCategoryAdapter keeps this same list object, so
	 * clearing it here also empties the adapter once it is notified.
	 */
	private List<CourseDetailBody> parentList;

	/**
	 * View id of the dot now marked selected; dot ids equal category indexes 0..size-1.
	 */
	protected int preSelImgIndex = 0;
	private List<CourseCategoryList> mCourseCategoryList;
	/**
	 * Courses of the last tapped child category; popup rows index straight into it.
	 */
	private List<CourseInfo> courseList;
	private PopupWindow popupWindow;
	private ListView lv_category;
	private DiyParentCategoryAdapter mDiyParentCategoryAdapter;
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_word);
		init();
	}

	/**
	 * Builds the five pages before any data arrives, then starts the request chain; adapters are
	 * attached only when the category reply comes back.
	 */
	private void init() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_finish).setOnClickListener(this);

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		view1 = View.inflate(this, R.layout.book_item1, null);
		lv_1 = (ListView) view1.findViewById(R.id.lv_1);

		view2 = View.inflate(this, R.layout.book_item2, null);
		lv_2 = (ListView) view2.findViewById(R.id.lv_2);

		view3 = View.inflate(this, R.layout.book_item3, null);
		lv_3 = (ListView) view3.findViewById(R.id.lv_3);

		view4 = View.inflate(this, R.layout.book_item4, null);
		lv_4 = (ListView) view4.findViewById(R.id.lv_4);

		view5 = View.inflate(this, R.layout.book_item5, null);
		lv_5 = (ListView) view5.findViewById(R.id.lv_5);

		viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);
		viewList.add(view5);

		// Drops words cached by an earlier visit so sub category grids fetch them again.
		UserConfig.tempCourseList.clear();

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_course_name = (TextView) findViewById(R.id.tv_course_name);
		tv_course_name.setOnClickListener(this);
		iv_arraw = (ImageView) findViewById(R.id.iv_arraw);

		lv_category = (ListView) findViewById(R.id.lv_category);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setOnPageChangeListener(this);

		llMarqueeContainer = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);

		// The dialog opened here is dismissed at the top of onResponse.
		dlgLoad.loading();
		request(new CourseCategoryParams("3"), CourseCategoryResponse.class,
				this);

	}

	/**
	 * Back and finish both close the screen but hand the caller distinct result codes, 200 and
	 * 100; the course title opens the course popup.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				setResult(200);
				finish();
				break;
			case R.id.iv_finish:
				setResult(100);
				finish();
				break;
			case R.id.tv_course_name:
				// When the popup is already showing, only the arrow is reset here; otherwise the
				// arrow turns up and the popup's dismiss listener turns it back down.
				if (popupWindow != null && popupWindow.isShowing()) {
					iv_arraw.setBackgroundResource(R.drawable.word_down);
				} else {
					iv_arraw.setBackgroundResource(R.drawable.word_up);
					showPopupWindow(tv_course_name);
				}
				break;
		}
	}

	/**
	 * Reports the same result code as the back icon.
	 */
	@Override
	public void onBackPressed() {
		setResult(200);
		finish();
	}

	/**
	 * Inflates a new popup listing courseList on each opening; row taps reach this activity's
	 * onItemClick, which indexes courseList by row position.
	 */
	private void showPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		popupWindowView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_course_title, null, true);

		ListView lv_course_list = (ListView) popupWindowView.findViewById(R.id.lv_course_list);
		lv_course_list.setOnItemClickListener(this);
		lv_course_list.setAdapter(new DiyCourseTitleAdapter(this, courseList));

		popupWindow = new PopupWindow(//
				popupWindowView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Focusable and outside touchable with a background set, the popup closes on a touch
		// outside it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Shifts the popup left by a fifth of the screen: on a 1080 pixel wide screen it opens 216
		// pixels left of the title's left edge.
		int xoffInPixels = screenWidth / 5;
		popupWindow.showAsDropDown(tv_course_name, -xoffInPixels, 0);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_arraw.setBackgroundResource(R.drawable.word_down);
			}
		});
	}

	/**
	 * One callback for the category, course and detail replies. The dialog is dismissed first and
	 * reopened when a branch sends the next request; any result code other than "0" only shows the
	 * server's message.
	 */
	@Override
	public void onResponse(BaseResponse response) {
		dlgLoad.dismissDialog();
		if ("0".equals(response.getResCode())) {
			if (response instanceof CourseCategoryResponse) {
				CourseCategoryResponse mCourseCategoryResponse = (CourseCategoryResponse) response;
				CourseCategoryResponseBody mCourseCategoryResponseBody = mCourseCategoryResponse
						.getRepBody();
				// An empty category list leaves the pager without an adapter and size at 0, so the
				// dot handlers stay idle.
				if (mCourseCategoryResponseBody.getList() != null
						&& mCourseCategoryResponseBody.getList().size() > 0) {
					mCourseCategoryList = mCourseCategoryResponseBody
							.getList();
					tv_name.setText(mCourseCategoryList.get(0).getTitle());

					size = mCourseCategoryList.size();

					initFocusIndicatorContainer(size);

					// Page k shows category k % size, one per page, so fewer than five categories
					// repeat from the first.
					lv_1.setAdapter(new DiyCategoryAdapter(this,
							mCourseCategoryList.get(0).getChild()));

					lv_2.setAdapter(new DiyCategoryAdapter(this,
							mCourseCategoryList.get(1 % size).getChild()));

					lv_3.setAdapter(new DiyCategoryAdapter(this,
							mCourseCategoryList.get(2 % size).getChild()));

					lv_4.setAdapter(new DiyCategoryAdapter(this,
							mCourseCategoryList.get(3 % size).getChild()));

					lv_5.setAdapter(new DiyCategoryAdapter(this,
							mCourseCategoryList.get(4 % size).getChild()));

					// One shared listener serves all five lists and tells them apart by view id.
					lv_1.setOnItemClickListener(listener);
					lv_2.setOnItemClickListener(listener);
					lv_3.setOnItemClickListener(listener);
					lv_4.setOnItemClickListener(listener);
					lv_5.setOnItemClickListener(listener);

					// The pager gets its adapter only after every page list has data.
					viewpager.setAdapter(pagerAdapter);

					dlgLoad.loading();
					// Loads courses for the first child of the first category, as a tap on it
					// would; the reply lands in the CourseResponse branch.
					request(new CourseChildCategoryParams("3", mCourseCategoryList
							.get(0).getChild().get(0).getCt_id(), "20", ""),
							CourseResponse.class, this);
				}
			} else if (response instanceof CourseResponse) {
				CourseResponse mCourseResponse = (CourseResponse) response;
				CourseResponseBody mCourseResponseBody = mCourseResponse
						.getRepBody();

				// Stored before the empty check, so the popup lists whatever this reply held, even
				// nothing.
				courseList = mCourseResponseBody.getList();

				if (courseList != null && courseList.size() > 0) {
					tv_course_name.setText(courseList.get(0).getTitle());

					dlgLoad.loading();
					// Details of the first course load at once, as a pick of popup row 0 would.
					request(new CourseDetailParams(courseList.get(0).get_id()),
							CourseDetailResponse.class, this);
				} else {
					// With no courses the title is blanked and the section list is emptied through
					// the shared parentList.
					tv_course_name.setText("");
					if (parentList != null) {
						parentList.clear();
					}
					if (mDiyParentCategoryAdapter != null) {
						mDiyParentCategoryAdapter.notifyDataSetChanged();
					}
				}
			} else if (response instanceof CourseDetailResponse) {
				CourseDetailResponse mCourseDetailResponse = (CourseDetailResponse) response;
				CourseDetailResponseBody mCourseDetailResponseBody = mCourseDetailResponse
						.getRepBody();
				parentList = mCourseDetailResponseBody.getList();
				if (parentList != null && parentList.size() > 0) {
					// A new adapter per detail reply, so every section row builds new sub category
					// adapters with empty request lists.
					mDiyParentCategoryAdapter = new DiyParentCategoryAdapter(
							this, parentList);
					lv_category.setAdapter(mDiyParentCategoryAdapter);
				} else {
					if (mDiyParentCategoryAdapter != null) {
						// the sections shown are those of the adapter's list
						mDiyParentCategoryAdapter.parentList.clear();
						// Set again so the emptied list redraws.
						lv_category.setAdapter(mDiyParentCategoryAdapter);
					}
				}
			}
		} else {
			ToastUtil.show(response.getResMsg());
		}
	}

	/**
	 * Adds one 20 by 20 dot per category, its view id equal to its category index, so handlers
	 * find a category's dot with findViewById(index); afterwards the dot at preSelImgIndex, 0 at
	 * first, is marked.
	 */
	private void initFocusIndicatorContainer(int size) {
		for (int i = 0; i < size; i++) {
			ImageView localImageView = new ImageView(this);
			localImageView.setId(i);
			localImageView.setScaleType(ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
					20, 20);
			localImageView.setLayoutParams(localLayoutParams);
			localImageView.setPadding(5, 5, 5, 5);
			localImageView.setImageResource(R.drawable.dot_none);
			llMarqueeContainer.addView(localImageView);
		}
		ImageView iv = (ImageView) llMarqueeContainer
				.findViewById(preSelImgIndex);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.dot_selected));
	}

	/**
	 * Selection handler for a gallery of categories: item position maps to category position %
	 * size, so with three categories item 7 selects dot and title 1.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		if (size > 0) {
			ImageView imageView = (ImageView) llMarqueeContainer
					.findViewById(preSelImgIndex);
			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.dot_none));
			ImageView currentImageView = (ImageView) llMarqueeContainer
					.findViewById(position % size);
			currentImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.dot_selected));
			preSelImgIndex = position % size;
			tv_name.setText(mCourseCategoryList.get(position % size).getTitle());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Popup row tap: closes the popup, shows the chosen course, clears the words cached for the
	 * previous course and requests the new course's details.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		popupWindow.dismiss();
		tv_course_name.setText(courseList.get(position).getTitle());

		UserConfig.tempCourseList.clear();

		dlgLoad.loading();
		request(new CourseDetailParams(courseList.get(position).get_id()),
				CourseDetailResponse.class, this);
	}

	/**
	 * Child category tap on a pager list: clears cached words and requests that child's courses,
	 * whose reply then loads the first course's details.
	 */
	OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			dlgLoad.loading();
			UserConfig.tempCourseList.clear();

			// Fall through on purpose: lv_2..lv_5 map to category indexes 1..4
			int type = 0;
			// A tap on lv_4 enters at its case and passes two more increments, so type is 3; with
			// two categories that list shows, and looks up, category 3 % 2 = 1.
			switch (parent.getId()) {
				case R.id.lv_5:
					type++;
				case R.id.lv_4:
					type++;
				case R.id.lv_3:
					type++;
				case R.id.lv_2:
					type++;
					break;
			}

			// For lv_1 or any other list id, type stays 0, the first category. Lists past the
			// last category show category type % size.
			String ct_id = mCourseCategoryList.get(type % size).getChild().get(pos)
					.getCt_id();

			request(
					new CourseChildCategoryParams("3", ct_id, "20", ""),
					CourseResponse.class, AddWordsActivity.this);
		}
	};

	/**
	 * Endless pager: a count of Integer.MAX_VALUE with the five views reused by position % 5, so a
	 * swipe never reaches an end. Each view is added to the container on instantiate and removed
	 * on destroy.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity matches key to
			// view.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position % viewList.size()));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position % viewList.size()));
			return viewList.get(position % viewList.size());
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {

		// Page positions grow without bound; the page shows view position % 5, which holds
		// category (position % 5) % size, and that picks the dot and title. With five categories,
		// position 12 selects dot and title 2.
		if (size > 0) {
			// The previous dot is unmarked before the new one is marked, leaving one dot selected.
			ImageView imageView = (ImageView) llMarqueeContainer
					.findViewById(preSelImgIndex);
			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.dot_none));
			ImageView currentImageView = (ImageView) llMarqueeContainer
					.findViewById(position % viewList.size() % size);
			currentImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.dot_selected));
			preSelImgIndex = position % viewList.size() % size;
			tv_name.setText(mCourseCategoryList.get(position % viewList.size() % size).getTitle());
		}
	}

	/**
	 * Lists the sections of the current course, each row a title over a nested list of its sub
	 * categories. It holds the caller's list object, so changes made through the activity's
	 * parentList appear after notifyDataSetChanged.
	 */
	public class DiyParentCategoryAdapter extends BaseAdapter {
		private final Context mContext;
		private final List<CourseDetailBody> parentList;

		public DiyParentCategoryAdapter(Context context,
				List<CourseDetailBody> list) {
			mContext = context;
			parentList = list;
		}

		@Override
		public int getCount() {
			return parentList.size();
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
			// Row views are reused through a tag holder, so the title and nested list are looked
			// up once per view.
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_diy_parent_category_item, null);
				holder = new Holder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.lv_course_sub_category = (CustomListView) convertView
						.findViewById(R.id.lv_course_sub_category);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.tv_title.setText(parentList.get(position).getTitle());

			List<CourseDetailInfo> childList = parentList.get(position)
					.getChild();
			// A nested adapter is set only when the section has sub categories; a recycled row
			// drops the one of its earlier section.
			if (childList != null && childList.size() > 0) {
				// A new sub adapter on each bind, so each one starts with its own empty
				// requestList.
				holder.lv_course_sub_category
						.setAdapter(new DiySubCategoryAdapter(mContext,
								childList));
			} else {
				holder.lv_course_sub_category.setAdapter(null);
			}

			return convertView;
		}

		public class Holder {
			public TextView tv_title;
			public CustomListView lv_course_sub_category;
		}
	}

	/**
	 * Lists the sub categories of one section, each row a title over a word grid. Words come from
	 * UserConfig.tempCourseList when cached; otherwise one request per sub category id is sent,
	 * its reply is cached and notifyDataSetChanged rebinds the row, which then takes the cached
	 * branch.
	 */
	public class DiySubCategoryAdapter extends BaseAdapter implements
			Listener<CourseContentResponse>, OnRefreshListener {
		private Context mContext;
		private List<CourseDetailInfo> childList;
		/**
		 * Sub category ids with a request in flight: an id is added before sending and removed
		 * when its reply arrives, so binds while waiting send nothing more.
		 */
		private List<String> requestList;

		public DiySubCategoryAdapter(Context context,
				List<CourseDetailInfo> list) {
			mContext = context;
			childList = list;

			requestList = new ArrayList<String>();
		}

		@Override
		public int getCount() {
			return childList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.adapter_diy_course_sub_category_item, null);
				holder = new Holder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.gv_word = (CustomGridView) convertView
						.findViewById(R.id.gv_word);

				// Each row view gets one word adapter when inflated; later binds refresh it with
				// the bound sub category's words, and it calls back through onRefresh.
				DiyWordAdapter adapter = new DiyWordAdapter(
						AddWordsActivity.this);
				adapter.setListener(this);

				holder.gv_word.setAdapter(adapter);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.tv_title.setText(childList.get(position).getTitle());

			// Looked up by key, so an id whose reply stored a null word list still counts as
			// loaded.
			if (UserConfig.tempCourseList.containsKey(childList.get(position)
					.get_id())) {
				DiyWordAdapter adapter = (DiyWordAdapter) holder.gv_word
						.getAdapter();
				adapter.refresh(UserConfig.tempCourseList.get(childList
						.get(position).get_id()));
			} else {
				// Request the words of this sub category only once at a time
				if (!requestList.contains(childList.get(position).get_id())) {
					requestList.add(childList.get(position).get_id());
					dlgLoad.loading();
					CourseContentParams params = new CourseContentParams(
							childList.get(position).get_id());

					// The reply goes to this inner listener; the adapter's own onResponse does
					// nothing.
					request(
							params,
							CourseContentResponse.class,
							new Listener<CourseContentResponse>() {

								@Override
								public void onResponse(
										CourseContentResponse response) {

									// Removed before the body check, so a reply without a body
									// lets a later bind request that id again.
									requestList.remove(childList
											.get(position).get_id());
									dlgLoad.dismissDialog();
									CourseContentResponseBody body = response
											.getRepBody();
									if (body != null) {
										UserConfig.tempCourseList.put(
												childList.get(position)
														.get_id(), body
														.getWords());
										// Rebinding now finds the id in the cache and refreshes
										// the grid instead of requesting.
										notifyDataSetChanged();
									}
								}
							});
				}
			}
			return convertView;
		}

		public class Holder {
			public TextView tv_title;
			private CustomGridView gv_word;
		}

		@Override
		public void onResponse(CourseContentResponse response) {
		}

		/**
		 * Called by a word adapter through OnRefreshListener; rebinding every row re-reads the
		 * cached words.
		 */
		@Override
		public void onRefresh() {
			notifyDataSetChanged();
		}
	}

	/**
	 * Gallery adapter with an endless count that gives position p a list of the child categories
	 * of category p % count. A tap clears cached words and requests that child's courses, as the
	 * pager lists do. The gallery passed to the constructor is not stored.
	 */
	public class SlideImageAdapter extends BaseAdapter {

		private final Context mContext;
		private final List<CourseCategoryList> mCourseCategoryList;

		public SlideImageAdapter(Context context, MyGallery iSlideGallery,
				List<CourseCategoryList> mCourseCategoryList) {
			mContext = context;
			this.mCourseCategoryList = mCourseCategoryList;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();

				// A plain divider-free list fills the whole gallery cell and serves as the row
				// view.
				ListView listView = new ListView(mContext);
				listView.setLayoutParams(new Gallery.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				listView.setDivider(null);
				convertView = listView;
				viewHolder.listView = (ListView) convertView;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// With four categories, position 9 shows category 9 % 4 = 1.
			List<CourseCategoryInfo> mCourseCategoryInfoList = mCourseCategoryList
					.get(position % mCourseCategoryList.size()).getChild();

			viewHolder.listView.setAdapter(new DiyCategoryAdapter(mContext,
					mCourseCategoryInfoList));
			viewHolder.listView
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {

							dlgLoad.loading();
							UserConfig.tempCourseList.clear();

							// Uses the same position % count as the bind, so the tapped row and
							// its child always come from the category shown.
							String ct_id = mCourseCategoryList
									.get(position % mCourseCategoryList.size())
									.getChild().get(pos).getCt_id();
							request(new CourseChildCategoryParams("3", ct_id,
									"20", ""), CourseResponse.class,
									AddWordsActivity.this);
						}
					});
			return convertView;
		}

		private class ViewHolder {
			ListView listView;
		}
	}
}
