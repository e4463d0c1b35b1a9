/*
 * Pages through an array of photo paths or URLs, each shown in a zoomable PhotoView loaded by
 * Glide. With more than one photo the pager reports a very large count and wraps positions with
 * modulo, so swiping seems to go on without end. Paths under external storage load as file URIs,
 * and anything else goes to Glide unchanged.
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

public class ImageBrowserAdapter extends PagerAdapter {
	private String[] photos = new String[0];
	private String type;
	private BaseApplication application;
	
	public ImageBrowserAdapter(BaseApplication application, String[] photos, String type) {
		this.application = application;
		this.photos = photos;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		// With two photos the count is Integer.MAX_VALUE, and position 5 shows photos[5 % 2] =
		// photos[1]. With one or no photo the count equals the length and nothing wraps.
		return photos.length > 1 ? Integer.MAX_VALUE : photos.length;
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
		// An empty array never gets here, because its count is zero.
		String photo = photos[position%photos.length];
		if (photo.contains(""+Environment.getExternalStorageDirectory())) {
			AppLogger.info("photo---->"+photo);
			Glide.with(application)
					.load("file://"+photo)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(pv);
		}else {
			Glide.with(application)
					.load(photos[position%photos.length])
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
