/*
 * Pages a list of favorites into FavFoundItemFragment pages of at most 32 items for a ViewPager.
 * It also remembers the id of the last item added, which callers can read through getLastId.
 */
package com.weldabex.writepre.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weldabex.writepre.fragment.FavFoundItemFragment;
import com.weldabex.writepre.popj.FavFoundInfo;

import java.util.ArrayList;
import java.util.List;

public class FavFoundFragmentAdapter extends FragmentPagerAdapter {
	private List<FavFoundItemFragment> frags;
	private String lastId;

	public FavFoundFragmentAdapter(FragmentManager fm) {
		super(fm);
		this.frags = new ArrayList<FavFoundItemFragment>();
	}

	public void addAllItem(List<FavFoundInfo> infos) {
		if (infos != null && !infos.isEmpty()) {
			// 每页最多 32 项
			while (true) {
				FavFoundItemFragment frag = new FavFoundItemFragment();
				// Each pass peels off 32 items, so 70 items give pages of 32, 32 and 6. A later
				// call always starts new pages, so a short last page is never topped up.
				if (infos.size() > 32) {
					frag.refresh(infos.subList(0, 32));
					this.frags.add(frag);
					infos = infos.subList(32, infos.size());
					continue;
				} else {
					frag.refresh(infos);
					this.frags.add(frag);
					break;
				}
			}
			this.lastId = infos.get(infos.size() - 1).get_id();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public FavFoundItemFragment getItem(int arg0) {
		return this.frags.get(arg0);
	}

	@Override
	public int getCount() {
		return this.frags.size();
	}

	public String getLastId() {
		return this.lastId;
	}

	public boolean isEmpty() {
		return this.frags.isEmpty() || this.frags.get(0).isEmpty();
	}
}
