/*
 * Binds FriendCircleImageInfo items to grid cells, loading each picture centre-cropped with Glide.
 * Tapping a cell opens ImagePagerActivity on all of the list's pictures. Any path containing the
 * external storage directory is treated as a local file, both when loading and when building the
 * viewer's path list.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.ImagePagerActivity;
import com.elvivio.boluobelle.entity.Entity;
import com.elvivio.boluobelle.entity.FriendCircleImageInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈图片列表
 * 
 */
public class FriendCircleImageAdapter extends BaseListAdapter {

	private int columnCount;
	private FrameLayout.LayoutParams imageLayoutParams;
	
	public FriendCircleImageAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> data) {
		super(application, context, data);
	}
	
	class FriendCircleImageHolder {
		ImageView image;
		int position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		FriendCircleImageHolder holder;
		if (convertView == null) {
			holder = new FriendCircleImageHolder();
			convertView = inflater.inflate(R.layout.adapter_grid_image_quan, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.position = pos;
			convertView.setTag(holder);
		} else {
			holder = (FriendCircleImageHolder) convertView.getTag();
		}
		holder.position = pos;

		FriendCircleImageInfo image = (FriendCircleImageInfo)getItem(pos);
		if(!TextUtils.isEmpty(image.getImage())){
			if(image.getImage().contains(Environment.getExternalStorageDirectory()+"")){
				Glide.with(context).load("file://"+image.getImage()).placeholder(R.color.background).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(holder.image);
			}else{
				Glide.with(context).load(image.getImage()).placeholder(R.color.background).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(holder.image);
			}
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.a(context, "friend_circle", "点击图片");
				// The position comes from the tapped cell's tag, so a recycled cell opens the
				// viewer at its current item.
				openImagePager(((FriendCircleImageHolder) v.getTag()).position);
			}
		});
		return convertView;
	}
	
	/**
	 * Replaces the list that getView and openImagePager read. Both cast its elements to
	 * FriendCircleImageInfo.
	 */
	public void setData(List<?> list) {
		this.data = list;
	}
	
	/**
	 * 打开图片查看器
	 * 
	 * @param position
	 */
	private void openImagePager(int position) {
		// Joins one path per image, each followed by a comma. Files in external storage use their
		// local path and other images use their original. For example, with storage directory D, a
		// local "D/a.jpg" and a remote image whose original is "x" give "D/a.jpg,x,".
		String paths = "";
		for(FriendCircleImageInfo image : (List<FriendCircleImageInfo>)data) {
			if(image.getImage() != null && image.getImage().contains(Environment.getExternalStorageDirectory()+"")){//本地图片使用原路径
				paths += image.getImage() + ",";
			} else {
				paths += image.getImage_original() + ",";
			}
		}
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("path", paths);
		// pos indexes the same list the paths were joined from, so it matches their order.
		intent.putExtra("pos", position);
		context.startActivity(intent);
	}
}
