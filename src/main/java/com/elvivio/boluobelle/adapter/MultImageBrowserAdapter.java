/*
 * Pages through a list of photo paths or URLs, each shown in a zoomable PhotoView loaded by Glide,
 * with exactly one page per list entry. Entries under external storage load as file URIs, and any
 * other entry goes to Glide unchanged. Each page's view is added in instantiateItem, returned as
 * its key and removed again in destroyItem.
 */
package com.elvivio.boluobelle.adapter;

import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.widget.photoview.PhotoView;

import java.util.ArrayList;

public class MultImageBrowserAdapter extends PagerAdapter {
	private ArrayList<String> photos = new ArrayList<String>();

	private String type;
	private BaseApplication application;
	
	public MultImageBrowserAdapter(BaseApplication application, ArrayList<String> photos, String type) {
		this.application = application;
		this.photos = photos;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		// Unlike the array-based browser, the count equals the list size, so paging stops at both
		// ends.
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return loadPhoto(container, position);
	}
	
	public View loadPhoto(ViewGroup container, int position) {
		PhotoView pv = new PhotoView(container.getContext());
		// The pager asks only for positions below the list size, so the modulo leaves the position
		// unchanged; for example, with 3 photos, position 2 stays 2.
		String photo = photos.get(position%photos.size());
		if (photo.contains(""+Environment.getExternalStorageDirectory())) {
			AppLogger.info("photo---->"+photo);
			Glide.with(application)
					.load("file://"+photo)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(pv);
		}else {
			Glide.with(application)
					.load(photos.get(position%photos.size()))
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(pv);
		}
		// The -1 values are MATCH_PARENT for width and height, so each photo fills the pager.
		container.addView(pv,-1,-1);
		return pv;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
}
