/*
 * Serves the given fragments to the home pager in list order: page i is fragments.get(i), and the
 * page count is the list size.
 */
package com.valvitec.sport.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.valvitec.sport.activity.GBUSFragment;
import com.valvitec.sport.view.JazzyViewPager;

import java.util.List;

/**
 * The pages of the home screen's pager, one fragment each.
 */
public class SimpeViewPaperAdaper extends FragmentPagerAdapter {

	private final List<GBUSFragment> fragments;

	public SimpeViewPaperAdaper(FragmentActivity activity, JazzyViewPager pager, List<GBUSFragment> fragments) {
		// Only the activity's fragment manager is kept; the pager argument is not stored, and the
		// manager holds pages once they have been created.
		super(activity.getSupportFragmentManager());
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
