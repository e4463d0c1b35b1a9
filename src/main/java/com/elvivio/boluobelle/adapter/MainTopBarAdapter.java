/*
 * Builds banner pages for a ViewPager from the base pager adapter's data. Each page is a
 * centre-cropped ImageView that Glide loads with a placeholder image. A tap calls MobclickAgent
 * with an event name and then passes the banner entity to an optional listener.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BasePagerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.BannarPagerViewEntity;
import com.elvivio.boluobelle.entity.Entity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MainTopBarAdapter extends BasePagerAdapter {
	
	private OnBannerClickListener bannerClickListener;
	
	/**
	 * Callers implement this to react to a banner tap, and they receive the entity behind the page
	 * that was tapped.
	 */
	public interface OnBannerClickListener {
		public void onBannerClick(BannarPagerViewEntity banner);
	}
	
	public void setBannerClickListener(OnBannerClickListener bannerClickListener) {
		this.bannerClickListener = bannerClickListener;
	}

	public MainTopBarAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
	}
	
	class BannerHolder{
		int position;
		ImageView imageView;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BannerHolder holder = new BannerHolder();
		holder.imageView = new ImageView(context);
		holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.position = position;
		// Every item must be a BannarPagerViewEntity. The entity is kept in a final local, so the
		// click reports the banner this page was built from.
		final BannarPagerViewEntity banner = (BannarPagerViewEntity) getItem(position);
		Glide.with(context)
				.load(banner.getImage())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.pic_banner_placeholder)
				.into(holder.imageView);
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.c(context, "event_banner");
				// Without a listener, a tap only makes the MobclickAgent call above.
				if (bannerClickListener != null)
				bannerClickListener.onBannerClick(banner);
			}
		});
		// The ImageView itself is added and returned as the page key, so whatever compares or
		// removes pages has to work with this view.
		container.addView(holder.imageView);
		return holder.imageView;
	}

}
