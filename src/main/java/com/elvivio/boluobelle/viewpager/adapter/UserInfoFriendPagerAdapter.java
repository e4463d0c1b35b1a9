/*
 * Supplies the user page's fragments by position and refreshes the visible one. setPrimaryItem
 * records the page the ViewPager makes current. finishUpdate, which runs after each page
 * transaction, asks that page whether it wants a reload. shownPage remembers the last page
 * handled, so each visit triggers at most one refresh.
 */
package com.elvivio.boluobelle.viewpager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.elvivio.boluobelle.BaseFragment;

import com.elvivio.boluobelle.entity.UserImageInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.fragment.UserInfoDetailFragment;
import com.elvivio.boluobelle.fragment.UserInfoImageFragment;
import com.elvivio.boluobelle.fragment.UserInfoVideoFragment;

import java.util.ArrayList;

/**
 * UserInfoActivity's tabs, in the order of its titles: posts (quan type 1), details, photos and
 * videos (quan type 2). State adapter, so a new adapter after a reload builds fresh pages.
 */
public class UserInfoFriendPagerAdapter extends FragmentStatePagerAdapter {

	private final String[] titles;
	private final UserInfo user;
	private final ArrayList<UserImageInfo> images;
	private Object primaryPage;
	private Object shownPage;

	public UserInfoFriendPagerAdapter(FragmentManager fm, String[] titles, UserInfo user, ArrayList<UserImageInfo> images) {
		super(fm);
		this.titles = titles;
		this.user = user;
		this.images = images;
	}

	@Override
	public Fragment getItem(int position) {
		// The tab count comes from titles, not from this switch, so any position past 2 builds a
		// type-2 video page.
		switch (position) {
			case 0:
				return UserInfoVideoFragment.newInstance("" + user.getUid(), 1);
			case 1:
				return UserInfoDetailFragment.newInstance(user);
			case 2:
				return UserInfoImageFragment.newInstance(user, images);
			default:
				return UserInfoVideoFragment.newInstance("" + user.getUid(), 2);
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		primaryPage = object;
	}

	/**
	 * Once the pages are built, the page on screen loads itself again when it asks to, once each
	 * time it comes on screen.
	 */
	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		// Every fragment that getItem returns must extend BaseFragment, or this cast throws.
		BaseFragment page = (BaseFragment) primaryPage;
		// A page whose view is not created yet is skipped and picked up by a later finishUpdate.
		// Comparing with shownPage keeps the frequent finishUpdate calls during scrolling from
		// refreshing the same page again.
		if (page != null && page != shownPage && page.getView() != null) {
			shownPage = page;
			if (page.needRefresh()) {
				page.refresh();
			}
		}
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
