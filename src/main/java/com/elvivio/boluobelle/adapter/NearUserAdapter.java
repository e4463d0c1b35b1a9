/*
 * Binds each nearby user's avatar, gender icon, hot and VIP marks, age and distance into a
 * recycled row. The first inflation of a row stores its child views in a NearUserHolder set as the
 * view's tag. Later binds of that view read them back instead of searching the layout. Each bind
 * also replaces the row's click listener, which starts UserInfoActivity with the user's uid from
 * the hosting activity.
 */
package com.elvivio.boluobelle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.entity.UserInfo;

import java.util.ArrayList;

/**
 * 附近的人列表: avatar, gender, age, distance and the hot / VIP marks of each user; a row opens
 * the user's profile (request code 26).
 */
public class NearUserAdapter extends BaseListAdapter {

	public NearUserAdapter(BaseApplication application, Context context, ArrayList<UserInfo> users) {
		super(application, context, users);
	}

	/**
	 * Caches a row's child views. One instance lives in each row view's tag for as long as the
	 * view is recycled.
	 */
	class NearUserHolder {
		ImageView avatar;
		ImageView gender;
		ImageView hot;
		ImageView vip;
		TextView age;
		TextView distance;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearUserHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_near_user_item, parent, false);
			holder = new NearUserHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.gender = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.hot = (ImageView) convertView.findViewById(R.id.iv_hot);
			holder.vip = (ImageView) convertView.findViewById(R.id.iv_vip);
			holder.age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder stored when it was inflated.
			holder = (NearUserHolder) convertView.getTag();
		}
		final UserInfo user = (UserInfo) getItem(position);
		// The avatar is loaded straight through Glide, with source and resized data cached on
		// disk, and without ImageLoader's circle crop.
		Glide.with(context).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatar);
		// Gender 2 picks the female icon; any other value, unknown included, picks the male one.
		holder.gender.setImageResource(user.getGender() == 2 ? R.drawable.ic_near_female : R.drawable.ic_near_male);
		holder.hot.setVisibility(user.getIco().isHeat() ? View.VISIBLE : View.GONE);
		holder.vip.setVisibility(user.getIco().isVip() ? View.VISIBLE : View.GONE);
		// Appending "" makes a String, so setText does not read the int as a string resource id.
		holder.age.setText(user.getAge() + "");
		holder.distance.setText(user.getDistance() + "");
		// The listener is replaced on each bind so it captures this position's user. Otherwise a
		// recycled row would open the profile of the user it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent carries only the uid, under "uid". The cast below needs the adapter's
				// context to be an Activity, or the click throws ClassCastException.
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("uid", user.getUid());
				((Activity) context).startActivityForResult(intent, 26);
			}
		});
		return convertView;
	}
}
