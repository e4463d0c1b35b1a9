/*
 * Shows a RecyclerView list of users, each row with a circular avatar, nickname, icon and grade
 * badges and an add/added toggle. onCreateViewHolder inflates a row through createHolder, and
 * onBindViewHolder casts the holder for bindHolder, which reads the UserInfo at that position from
 * the base adapter. Tapping a row opens UserInfoActivity for the user's uid. Tapping the toggle
 * calls editUserAlloc with 9 and either 0 or 1, chosen by is_hide. A reply accepted by
 * isCorrectRet flips is_hide on the shared UserInfo, redraws the list and posts a
 * HideRankChangeEvent with the new value.
 */
package com.elvivio.boluobelle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.entity.Entity;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.HideRankChangeEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserEditAllocModule;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.widget.IconLinearLayout;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HideUserAddAdapter extends BaseRecyclerAdapter {

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because createHolder only returns HideUserAddHolder; there is one view
		// type.
		bindHolder((HideUserAddHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createHolder(parent, viewType);
	}

	public HideUserAddAdapter(BaseApplication application,
			Context context, ArrayList<? extends Entity> mList) {
		// The base constructor takes its arguments in a different order; the context and
		// application fields used below are inherited from it.
		super(context, mList, application);
	}

	/**
	 * Holds the row's child views, looked up once when the row is inflated and reused on every
	 * rebind.
	 */
	class HideUserAddHolder extends RecyclerView.ViewHolder {
		ImageView avatarView;
		TextView nicknameView;
		TextView followView;
		TextView followedView;
		IconLinearLayout icoLayout;
		View followLayout;

		public HideUserAddHolder(View view) {
			super(view);
			avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
			nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
			followView = (TextView) view.findViewById(R.id.tv_follow);
			followedView = (TextView) view.findViewById(R.id.tv_followed);
			icoLayout = (IconLinearLayout) view.findViewById(R.id.ico_layout);
			followLayout = view.findViewById(R.id.fl_follow);
		}

	}

	public HideUserAddHolder createHolder(ViewGroup parent,
			int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
		// root layout params are applied.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.adapter_hide_rank_add_list_item, parent, false);
		return new HideUserAddHolder(view);
	}

	public void bindHolder(final HideUserAddHolder holder, int pos) {
		// Assumes each list entity is a UserInfo; any other subclass throws ClassCastException.
		final UserInfo user = (UserInfo) getItem(pos);
		Glide.with(context).load(user.getAvatar())
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
		.into(holder.avatarView);
		// A null nickname becomes the text "null" through the empty-string concatenation.
		holder.nicknameView.setText(user.getNickname() + "");
		holder.icoLayout.setImagesVisible(user.getIco());
		holder.icoLayout.setGrade(application, user.getGrade());
		// Both views are set in every branch because recycled holders keep the visibility left by
		// their previous user.
		if (user.is_hide()) {
			holder.followView.setVisibility(View.GONE);
			holder.followedView.setVisibility(View.VISIBLE);
			holder.followedView.setText("已添加");
		} else {
			holder.followView.setVisibility(View.VISIBLE);
			holder.followedView.setVisibility(View.GONE);
			holder.followView.setText("添加");
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (user != null) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					// Request code 26 reaches the hosting activity's onActivityResult; context
					// must be an Activity for the cast.
					intent.putExtra("uid", user.getUid());
					((Activity) context).startActivityForResult(intent, 26);
				}
			}
		});
		holder.followLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// is_hide is read when tapped, so after a successful change the next tap sends the
				// opposite value. The request is made on an io thread, and callbacks run on the
				// main thread because they update the adapter.
				if (user.is_hide()) {
					RetrofitNetwork.retrofitAPI
							.create(API.UserApi.class)
							.editUserAlloc(user.getUid(), 9, 0)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Subscriber<Object>() {

								@Override
								public void onNext(Object t) {
									// The call's reply is typed Object, so it is cast here;
									// another reply type would throw inside onNext.
									UserEditAllocModule module = (UserEditAllocModule) t;
									handleResult(module);
								}

								@Override
								public void onCompleted() {
								}

								@Override
								public void onError(Throwable e) {
									// A failed request only shows a toast; is_hide keeps its old
									// value, so the row is unchanged.
									ToastUtils.show(context, "添加失败，请重试");
								}

								public void handleResult(
										UserEditAllocModule module) {
									// State changes only when isCorrectRet accepts the reply;
									// otherwise neither the flag nor the list nor listeners are
									// touched.
									if (module.isCorrectRet(context)) {
										user.setIs_hide(false);
										// Rebinds every visible row, which rereads is_hide and
										// shows this user as not added.
										HideUserAddAdapter.this.notifyDataSetChanged();
										// Listeners receive the same mutated UserInfo instance
										// together with false.
										EventBus.getInstance().post(
												new HideRankChangeEvent(user,
														false));
									}
								}
							});
				} else {
					RetrofitNetwork.retrofitAPI
							.create(API.UserApi.class)
							.editUserAlloc(user.getUid(), 9, 1)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Subscriber<Object>() {

								@Override
								public void onNext(Object t) {
									UserEditAllocModule module = (UserEditAllocModule) t;
									handleResult(module);
								}

								@Override
								public void onCompleted() {
								}

								@Override
								public void onError(Throwable e) {
									ToastUtils.show(context, "添加失败，请重试");
								}

								public void handleResult(
										UserEditAllocModule module) {
									// On acceptance the flag becomes true, every row is rebound to
									// show 已添加, and the event carries true.
									if (module.isCorrectRet(context)) {
										user.setIs_hide(true);
										HideUserAddAdapter.this.notifyDataSetChanged();
										EventBus.getInstance().post(
												new HideRankChangeEvent(user,
														true));
									}
								}
							});
				}
			}
		});
	}

}
