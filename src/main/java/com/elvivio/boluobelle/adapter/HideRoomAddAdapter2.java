/*
 * Shows a RecyclerView list of users, each row with a circular avatar, nickname, icon and grade
 * badges, and an add/added toggle. onCreateViewHolder inflates a row through createHolder, and
 * onBindViewHolder casts the holder and passes it to bindHolder, which reads the UserInfo at that
 * position from the base adapter. Tapping a row opens UserInfoActivity for the user's uid. Tapping
 * the toggle calls editUserAlloc with 15 and either 0 or 1, chosen by is_hide. A reply accepted by
 * isCorrectRet flips is_hide on the shared UserInfo, redraws the list and posts a
 * HideRoomChangeEvent.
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
import com.elvivio.boluobelle.widget.IconLinearLayout;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HideRoomAddAdapter2 extends BaseRecyclerAdapter {

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever returns a HideRoomAddHolder, so this
		// adapter has a single view type.
		bindHolder((HideRoomAddHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createHolder(parent, viewType);
	}

	public HideRoomAddAdapter2(BaseApplication application,
			Context context, ArrayList<? extends Entity> mList) {
		// The base constructor takes its arguments in a different order; the context and
		// application fields used in bindHolder are inherited from it.
		super(context, mList, application);
	}

	/**
	 * Caches the row's child views once per inflated row, so rebinding a recycled row needs no
	 * further findViewById lookups.
	 */
	class HideRoomAddHolder extends RecyclerView.ViewHolder {
		ImageView avatarView;
		TextView nicknameView;
		TextView followView;
		TextView followedView;
		IconLinearLayout icoLayout;
		View followLayout;

		public HideRoomAddHolder(View view) {
			super(view);
			avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
			nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
			followView = (TextView) view.findViewById(R.id.tv_follow);
			followedView = (TextView) view.findViewById(R.id.tv_followed);
			icoLayout = (IconLinearLayout) view.findViewById(R.id.ico_layout);
			followLayout = view.findViewById(R.id.fl_follow);
		}

	}

	public HideRoomAddHolder createHolder(ViewGroup parent,
			int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself; passing parent still
		// lets the root layout params apply.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.adapter_hide_room_add_list_item, parent, false);
		return new HideRoomAddHolder(view);
	}

	public void bindHolder(final HideRoomAddHolder holder, int pos) {
		// Assumes every entity in the list is a UserInfo; any other Entity subclass would throw
		// ClassCastException here.
		final UserInfo user = (UserInfo) getItem(pos);
		Glide.with(context).load(user.getAvatar())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
				.into(holder.avatarView);
		// Concatenating with an empty string turns a null nickname into the text "null" rather
		// than passing null to setText.
		holder.nicknameView.setText(user.getNickname() + "");
		holder.icoLayout.setImagesVisible(user.getIco());
		holder.icoLayout.setGrade(application, user.getGrade());
		// Both views are set in each branch because holders are recycled: a row last bound to a
		// hidden user must not keep showing 已添加 when rebound to one that is not hidden.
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
					// Request code 26 is handed to the hosting activity's onActivityResult; the
					// cast requires the adapter's context to be an Activity.
					intent.putExtra("uid", user.getUid());
					((Activity) context).startActivityForResult(intent, 26);
				}
			}
		});
		holder.followLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// is_hide is read at click time, not bind time, so a second tap after a successful
				// change sends the opposite value. The request runs on an io thread, and callbacks
				// run on the main thread because they touch the adapter.
				if (user.is_hide()) {
					RetrofitNetwork.retrofitAPI
							.create(API.UserApi.class)
							.editUserAlloc(user.getUid(), 15, 0)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Subscriber<Object>() {

								@Override
								public void onNext(Object t) {
									// The API call is typed as returning Object, so the reply is
									// cast here; a different reply type would throw inside onNext.
									UserEditAllocModule module = (UserEditAllocModule) t;
									handleResult(module);
								}

								@Override
								public void onCompleted() {
								}

								@Override
								public void onError(Throwable e) {
									// A network or parse failure only shows a toast; is_hide is
									// left unchanged, so the row keeps its previous state.
									ToastUtils.show(context, "删除失败，请重试");
								}

								public void handleResult(
										UserEditAllocModule module) {
									// Only a reply accepted by isCorrectRet changes anything;
									// otherwise the flag, the list and listeners are left as they
									// were.
									if (module.isCorrectRet(context)) {
										user.setIs_hide(false);
										// notifyDataSetChanged rebinds every visible row, which
										// reruns the is_hide branch in bindHolder and switches
										// this row to the unadded look.
										HideRoomAddAdapter2.this.notifyDataSetChanged();
										// The event carries the same UserInfo instance that was
										// just changed, together with the new value false.
										EventBus.getInstance().post(
												new HideRoomChangeEvent(user,
														false));
									}
								}
							});
				} else {
					RetrofitNetwork.retrofitAPI
							.create(API.UserApi.class)
							.editUserAlloc(user.getUid(), 15, 1)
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
									// Mirrors the removal path: on acceptance is_hide becomes
									// true, every row is redrawn, and the event carries true.
									if (module.isCorrectRet(context)) {
										user.setIs_hide(true);
										HideRoomAddAdapter2.this.notifyDataSetChanged();
										EventBus.getInstance().post(
												new HideRoomChangeEvent(user,
														true));
									}
								}
							});
				}
			}
		});
	}

}
