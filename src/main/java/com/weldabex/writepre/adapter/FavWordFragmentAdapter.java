/*
 * Lays out favorite words on FavWordItemFragment pages for a ViewPager, pairing words that have a
 * vertical form with those that do not. Each call appends new pages and records the id of the last
 * word in the given list for getLastId.
 */
package com.weldabex.writepre.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weldabex.writepre.fragment.FavWordItemFragment;
import com.weldabex.writepre.popj.FavWordInfo;

import java.util.ArrayList;
import java.util.List;

public class FavWordFragmentAdapter extends FragmentPagerAdapter {
    private List<FavWordItemFragment> frags;
    private String lastId;

    public FavWordFragmentAdapter(FragmentManager fm) {
        super(fm);
        frags = new ArrayList<FavWordItemFragment>();
    }

    public void addAllItem(List<FavWordInfo> infos) {
        if (infos == null || infos.isEmpty())
            return;
        FavWordItemFragment frag = null;
        List<FavWordInfo> horInfos = new ArrayList<FavWordInfo>();
        List<FavWordInfo> verInfos = new ArrayList<FavWordInfo>();
        int loop;
        // Words are split by hasVer; the vertical ones are later added with false and the
        // horizontal ones with true.
        for (FavWordInfo favWordInfo : infos) {
            if (favWordInfo.hasVer()) {
                verInfos.add(favWordInfo);
            } else {
                horInfos.add(favWordInfo);
            }
        }
        // The row count is the larger of the two groups. For example, 5 vertical and 2 horizontal
        // words give 5 rows: rows 0 and 1 hold one of each and rows 2 to 4 hold only a vertical
        // word. Rows 0 to 3 go on the first page and row 4 on a second.
        if (horInfos.size() > verInfos.size()) {
            loop = horInfos.size();
        } else {
            loop = verInfos.size();
        }
        // 每页 4 行，每行可含一个竖排和一个横排
        for (int i = 0; i < loop; i++) {
            if (i % 4 == 0) {
                frag = new FavWordItemFragment();
                frags.add(frag);
            }
            if (verInfos.size() > i) {
                frag.addFavWordInfo(verInfos.get(i), false);
            }
            if (horInfos.size() > i) {
                frag.addFavWordInfo(horInfos.get(i), true);
            }
        }
        lastId = infos.get(infos.size() - 1).get_id();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return frags.isEmpty() || frags.get(0).isEmpty();
    }

    @Override
    public FavWordItemFragment getItem(int arg0) {
        return frags.get(arg0);
    }

    @Override
    public int getCount() {
        return frags.size();
    }

    public String getLastId() {
        return lastId;
    }
}
