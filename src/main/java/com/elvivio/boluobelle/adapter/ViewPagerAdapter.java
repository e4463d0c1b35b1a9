/*
 * Pages over a caller-supplied list of ready-made views, with optional titles by position.
 * getItemPosition returns POSITION_NONE, so each notifyDataSetChanged makes the pager remove and
 * re-create every page. That lets a list swapped in through setPageViews show up.
 */
package com.elvivio.boluobelle.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<View> pageViews;
	private ArrayList<String> titles = null;
	
	public ViewPagerAdapter() {
		
	}
	
	public ViewPagerAdapter(ArrayList<String> title) {
		this.titles = title;
	}
	
	public ViewPagerAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}
	
	public ViewPagerAdapter(List<View> pageViews, ArrayList<String> title) {
		this.pageViews = pageViews;
		this.titles = title;
	}
	
	public void setPageViews(List<View> pageViews) {
		this.pageViews = pageViews;
	}
	
	@Override
	public int getCount() {
		// pageViews must be set before the pager asks for the count, because the no-argument and
		// title-only constructors leave it null.
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// If the titles list is shorter than the page list, the later pages fall back to
		// PagerAdapter's default title, which is null.
		if (titles != null && titles.size() > position) {
			return titles.get(position);
		}
		return super.getPageTitle(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This removes the view that was instantiated for this page, even if the list has changed.
		container.removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so it is added only when it is not already a child,
		// which avoids an IllegalStateException when a page is created again.
		int index = container.indexOfChild(pageViews.get(position));
		if (index == -1) {
			container.addView(pageViews.get(position));
		}
		return pageViews.get(position);
	}
}
