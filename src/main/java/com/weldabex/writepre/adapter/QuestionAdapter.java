/*
 * Pages one QuestionView for each QuestionInfo in a ViewPager. refresh builds every view up front
 * and keeps their ids in a parallel list, so indexOf returns a question's page position. The same
 * view objects are added and removed as pages come and go, and getResultList collects each view's
 * answer in page order.
 */
package com.weldabex.writepre.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.writepre.net.param.SubmitTestResultParams;
import com.weldabex.writepre.popj.QuestionInfo;
import com.weldabex.writepre.weight.QuestionView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class QuestionAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Holds question ids at the same indexes as viewList; refresh clears and refills both
     * together.
     */
    private final List<String> list;
    private final LinkedList<QuestionView> viewList;

    public QuestionAdapter(Context context) {
        this.context = context;
        list = new ArrayList<String>();
        viewList = new LinkedList<QuestionView>();
    }

    public void refresh(List<QuestionInfo> data, View.OnClickListener clickListener) {
        list.clear();
        viewList.clear();
        for (QuestionInfo item : data) {
            final QuestionView v = new QuestionView(context, item.get_id());
            list.add(item.get_id());
            v.getTvTitle().setText(item.getTitle());
            // Type 1 builds single-choice options; any other type value is treated as multiple
            // choice.
            if (item.getType() == 1)//单选
                v.refresh(item.getSel(), item.getUrl());
            else//多选
                v.refreshMult(item.getSel(), item.getUrl());
            v.getPreBtn().setOnClickListener(clickListener);
            v.getNextBtn().setOnClickListener(clickListener);
            v.getSubmitBtn().setOnClickListener(clickListener);
            viewList.add(v);
        }
        // The first page hides its previous button, and the last hides its next button and shows
        // submit; with one question all three changes land on the same view.
        if (!viewList.isEmpty()) {
            viewList.getFirst().getPreBtn().setVisibility(View.GONE);
            viewList.getLast().getNextBtn().setVisibility(View.GONE);
            viewList.getLast().getSubmitBtn().setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    public int indexOf(String id) {
        return list.indexOf(id);
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        // Only detaches the view; it stays in viewList and is re-added if the page is shown again.
        view.removeView(viewList.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final QuestionView item = viewList.get(position);
        // The index label is 1-based, so position 0 shows "1".
        item.getTvIndex().setText(String.valueOf(position + 1));
        container.addView(item.getView());
        return item.getView();
    }

    public List<SubmitTestResultParams.QuestionResult> getResultList() {
        List<SubmitTestResultParams.QuestionResult> resultList = new ArrayList<SubmitTestResultParams.QuestionResult>();
        for (QuestionView item : viewList) {
            resultList.add(item.getResult());
        }

        return resultList;
    }
}
