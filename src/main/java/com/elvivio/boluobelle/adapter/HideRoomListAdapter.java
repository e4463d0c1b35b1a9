/*
 * Lists users in a RecyclerView, each row with a circular avatar, nickname, icon and grade badges
 * and a remove action guarded by a confirmation dialog. onCreateViewHolder inflates a row through
 * createHolder, and onBindViewHolder passes the cast holder to bindHolder, which takes the
 * UserInfo at that position from the base adapter. Tapping a row opens UserInfoActivity with the
 * user's uid. Tapping the remove area shows a ConfirmDialog, and only its positive button calls
 * editUserAlloc with 15 and 0. On an accepted reply a HideRoomChangeEvent with false is posted,
 * while the adapter changes neither the item nor its list.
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
import com.elvivio.boluobelle.event.HideRoomChangeEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserEditAllocModule;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.IconLinearLayout;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HideRoomListAdapter extends BaseRecyclerAdapter {

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because createHolder only returns HideRoomListHolder, so there is a
		// single view type.
		bindHolder((HideRoomListHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createHolder(parent, viewType);
	}

	public HideRoomListAdapter(BaseApplication application,
			Context context, ArrayList<? extends Entity> mList) {
		// The base constructor takes its arguments in a different order; context and application
		// used in bindHolder are inherited from it.
		super(context, mList, application);
	}

	/**
	 * Unlike a toggle row, this holder has only a delete label, so binding never switches any
	 * view's visibility.
	 */
	class HideRoomListHolder extends RecyclerView.ViewHolder {
		ImageView avatarView;
		TextView nicknameView;
		TextView deleteView;
		IconLinearLayout icoLayout;
		View followLayout;

		public HideRoomListHolder(View view) {
			super(view);
			avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
			nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
			deleteView = (TextView) view.findViewById(R.id.tv_delete);
			icoLayout = (IconLinearLayout) view.findViewById(R.id.ico_layout);
			followLayout = view.findViewById(R.id.fl_follow);
		}

	}

	public HideRoomListHolder createHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.adapter_hide_room_list_item, parent, false);
		return new HideRoomListHolder(view);
	}

	public void bindHolder(final HideRoomListHolder holder, int pos) {
		// Assumes every list entity is a UserInfo; any other subclass fails this cast.
		final UserInfo user = (UserInfo) getItem(pos);
		Glide.with(context).load(user.getAvatar())
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
		.into(holder.avatarView);
		// Concatenating with an empty string shows a null nickname as the text "null".
		holder.nicknameView.setText(user.getNickname() + "");
		holder.icoLayout.setImagesVisible(user.getIco());
		holder.icoLayout.setGrade(application, user.getGrade());
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (user != null) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					// Request code 26 goes back to the hosting activity's onActivityResult;
					// context must be an Activity for this cast.
					intent.putExtra("uid", user.getUid());
					((Activity) context).startActivityForResult(intent, 26);
				}
			}
		});
		holder.followLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap, so no request is sent until the user presses
				// the positive button.
				new ConfirmDialog(context)
						.builder()
						.setup()
						.setTitle("解除匿名进房")
						.setMessage("确定解除匿名进入此人的房间？")
						.setPositiveButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// user is the item captured when the row was bound, so an open
								// dialog still targets that user even if the row is rebound
								// meanwhile. The request runs on an io thread and the callbacks
								// run on the main thread.
								RetrofitNetwork.retrofitAPI
										.create(API.UserApi.class)
										.editUserAlloc(user.getUid(), 15, 0)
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
												// Any failure only shows a toast; nothing is changed
												// and no event is posted.
												ToastUtils.show(context, "设置失败");
											}

											public void handleResult(
													UserEditAllocModule module) {
												// An accepted reply only posts the event; no
												// setIs_hide or notifyDataSetChanged happens here,
												// so the row stays visible unless the list is
												// refreshed elsewhere.
												if (module.isCorrectRet(context)) {
													EventBus.getInstance()
															.post(
																	new HideRoomChangeEvent(
																			user,
																			false));
												}
											}
										});
							}
						}).setNegativeButton("取消", new View.OnClickListener() {

							// Pressing cancel sends no request and changes no state.
							@Override
							public void onClick(View v) {
								// do nothing
							}
						}).show();
			}
		});
	}

}
