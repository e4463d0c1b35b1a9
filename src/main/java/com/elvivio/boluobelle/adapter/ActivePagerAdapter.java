/*
 * Shows one full-size ImageView page per LiveActiveInfo in a ViewPager, loads each entry's logo
 * through ImageLoader, and passes a tap on a page to the registered listener along with that
 * entry. instantiateItem adds each page to the container and returns the view itself as the page
 * key, and isViewFromObject and destroyItem both rely on that.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.LiveActiveInfo;
import com.elvivio.boluobelle.widget.FavorActiveLayout;

import java.util.ArrayList;

public class ActivePagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<LiveActiveInfo> activeList = null;
	private FavorActiveLayout.OnActiveClickListener activeClickListener;
	
	public ActivePagerAdapter(Context context, ArrayList<LiveActiveInfo> activeList) {
		this.context = context;
		this.activeList = activeList;
	}
	
	public void setActiveClickListener(FavorActiveLayout.OnActiveClickListener activeClickListener) {
		this.activeClickListener = activeClickListener;
	}
	
	@Override
	public int getCount() {
		// The list must not be null when the pager asks for the count, because the null check in
		// instantiateItem does not apply to this call.
		return activeList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		container.addView(imageView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The ImageView is added before this check, so an out-of-range position still gets an
		// empty page that can be removed later.
		if (activeList != null && position < activeList.size()) {
			ImageLoader.loadImage(imageView, activeList.get(position).getLogo());
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is read when the tap happens, so a listener set after the pages
					// were built still receives taps, and taps are ignored while it is null.
					if (activeClickListener != null) {
						activeClickListener.onClick(activeList.get(position));
					}
				}
			});
		}
		return imageView;
	}
}
