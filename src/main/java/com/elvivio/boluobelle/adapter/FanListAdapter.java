/*
 * Shows a fan list of UserFollowInfo entries, each with a circle-cropped avatar, nickname, a
 * gender-age-city line, icons, grade and a follow button. getView reuses rows through a
 * FanListViewHolder tag and rebinds all fields. Tapping a row opens UserInfoActivity for that
 * user. Tapping the follow area works only when the host is UserFansListActivity: it records the
 * row position there and then calls followUser, or unfollowUser after a confirm dialog.
 */
package com.elvivio.boluobelle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.UserFansListActivity;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.entity.Entity;
import com.elvivio.boluobelle.entity.UserFollowInfo;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.IconLinearLayout;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FanListAdapter extends BaseListAdapter {
	private FanListViewHolder holder = null;

	public FanListAdapter(BaseApplication app, Context context,
			ArrayList<? extends Entity> list) {
		// This constructor passes the application on, which supplies the current user's uid and
		// the grade context used below.
		super(app, context, list);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parentView) {

		// Out-of-range positions hand back the recycled view without binding.
		if (pos < 0 || pos >= mList.size())
			return view;

		if (view == null) {
			view = inflater.inflate(R.layout.adapter_fan_list_item, parentView,
					false);

			holder = new FanListViewHolder();
			holder.avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
			holder.nicknameView = (TextView) view
					.findViewById(R.id.tv_nickname);
			holder.followView = (TextView) view.findViewById(R.id.tv_follow);
			holder.followedView = (TextView) view
					.findViewById(R.id.tv_followed);
			holder.cityView = (TextView) view.findViewById(R.id.tv_city);
			holder.iconLayout = (IconLinearLayout) view
					.findViewById(R.id.ico_layout);
			holder.followLayout = (View) view.findViewById(R.id.fl_follow);

			holder.position = pos;
			view.setTag(holder);
		} else {
			holder = (FanListViewHolder) view.getTag();
		}

		holder.position = pos;

		final UserFollowInfo followInfo = (UserFollowInfo) getItem(pos);

		Glide.with(mContext)
				.load(followInfo.getAvatar())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.bitmapTransform(new CropCircleTransformation(Glide.get(mContext).getBitmapPool()))
				.into(holder.avatarView);

		holder.nicknameView.setText("" + followInfo.getNickname());

		StringBuilder builder = new StringBuilder();
		// Only gender 2 gives the female text; every other value, including 0, falls into the male
		// branch.
		if (followInfo.getGender() == 2) {
			builder.append("女, ");
		} else {
			builder.append("男, ");
		}
		// For example, a female of age 25 with an empty city reads "女, 25岁, 未知城市".
		builder.append(followInfo.getAge() + "岁, ");

		boolean isUnknown = StringUtils.isNullOrEmpty(followInfo.getCity());
		builder.append(isUnknown ? "未知城市" : followInfo.getCity());
		holder.cityView.setText(builder);

		holder.iconLayout.setImagesVisible(followInfo.getIco());
		holder.iconLayout.setGrade(application, followInfo.getGrade());

		// On the viewer's own row, both follow views are hidden.
		if (followInfo.getUid() == application.mUserInfo.getUid()) {
			holder.followView.setVisibility(View.GONE);
			holder.followedView.setVisibility(View.GONE);
		} else {
			// Status "0" and "2" show the follow button, "1" shows the followed label, and "3"
			// shows the mutual-follow label.
			if (followInfo.getFollow_status().equals("0")) {
				holder.followView.setVisibility(View.VISIBLE);
				holder.followedView.setVisibility(View.GONE);
				holder.followView.setText("关注");
			} else if (followInfo.getFollow_status().equals("1")) {
				holder.followView.setVisibility(View.GONE);
				holder.followedView.setVisibility(View.VISIBLE);
				holder.followedView.setText("已关注");
			} else if (followInfo.getFollow_status().equals("2")) {
				holder.followView.setVisibility(View.VISIBLE);
				holder.followedView.setVisibility(View.GONE);
				holder.followView.setText("关注");
			} else if (followInfo.getFollow_status().equals("3")) {
				holder.followView.setVisibility(View.GONE);
				holder.followedView.setVisibility(View.VISIBLE);
				holder.followedView.setText("互相关注");
			}
		}

		holder.position = pos;
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is looked up through the tapped row's holder position, which is
				// refreshed on every bind.
				final FanListViewHolder holder = (FanListViewHolder) v.getTag();
				int pos = holder.position;

				UserFollowInfo followInfo = (UserFollowInfo) getItem(pos);
				if (followInfo != null) {
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					intent.putExtra("uid", followInfo.getUid());
					((Activity) mContext).startActivityForResult(intent,
							26);
				}
			}

		});

		holder.followLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// In any other host, tapping the follow area does nothing. followPosition is set
				// before the request so the activity knows which row to update.
				if (mContext instanceof UserFansListActivity) {
					((UserFansListActivity) mContext).followPosition = pos;
					// Statuses other than "0" and "2" are treated as already followed and need
					// confirmation before unfollowing. The negative button's empty listener just
					// closes the dialog.
					if (!followInfo.getFollow_status().equals("0")
							&& !followInfo.getFollow_status().equals("2")) {
						new ConfirmDialog(mContext)
								.builder()
								.setMessage("确定不关注此人?")
								.setPositiveButton("确定", new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										((UserFansListActivity) mContext)
												.unfollowUser(""
														+ followInfo.getUid());
									}
								}).setNegativeButton("取消", new OnClickListener() {
									@Override
									public void onClick(View arg0) {
									}
								}).show();
					} else {
						((UserFansListActivity) mContext)
								.followUser("" + followInfo.getUid());
					}
				}
			}
		});
		return view;
	}

	class FanListViewHolder {
		ImageView avatarView;
		TextView nicknameView;
		TextView followView;
		TextView followedView;
		TextView cityView;
		IconLinearLayout iconLayout;
		View followLayout;
		int position;
	}
}
