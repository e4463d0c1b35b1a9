/*
 * Binds a ranking list into a RecyclerView. Each row shows a rank badge or number, nickname, value
 * with unit, a circular avatar, live and level icons, and follow or hide controls. bindItem fills
 * a RankViewHolder and wires its clicks: another user's row toggles following through
 * toggleFollow, while the current user's row opens hide or unhide dialogs, and some rows also get
 * a "follow top N" batch button. Successful requests do not edit the list directly; they post
 * FollowChangedEvent or CreditHideEvent on EventBus, so what the rows show changes only when a
 * listener reloads the data. setTaginfo should run before binding, since the unit text,
 * batch-follow rows and hide requests all read that value.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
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
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.activity.WebActivity;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.entity.RankInfo;
import com.elvivio.boluobelle.event.CreditHideEvent;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.FollowChangedEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.HomeSingleModule;
import com.elvivio.boluobelle.network.retrofitmodule.RankListModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserEditAllocModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserFollowModule;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.utils.UrlUtils;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.IconLinearLayout;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RankListAdapter extends BaseRecyclerAdapter {
	/**
	 * Supplies the unit label, the positions offered batch follow and the id sent with hide
	 * requests; while null the unit falls back to a default, no batch button appears and hide
	 * confirmations return without a request.
	 */
	private RankListModule.Taginfo taginfo;
	/**
	 * Built lazily the first time the current user without hide permission taps the follow area,
	 * then reused, so later shows display the message formatted at creation.
	 */
	private ConfirmDialog rankDialog;

	public RankListAdapter(Context context, List list,
			BaseApplication application) {
		super(context, list, application);
	}

	public void setTaginfo(RankListModule.Taginfo taginfo) {
		this.taginfo = taginfo;
	}

	/**
	 * Sets every view's visibility and text on each call, because holders are recycled and would
	 * otherwise keep the state of the row they showed before.
	 */
	public void bindItem(final RankViewHolder holder, final int position) {
		final RankInfo info = (RankInfo) getItem(position);
		holder.nickname.setText(info.getNickname());
		String unit = taginfo == null ? "魅力值" : taginfo.getUnit();
		holder.valueText.setText(unit + "  " + info.getValue());
		// The first three positions show an image badge, and every later one shows a one-based
		// number, so position 3 shows "4"; both views are set in each branch so a recycled holder
		// cannot keep the wrong one.
		switch (position) {
		case 0: {
			holder.rankNumber.setVisibility(View.GONE);
			holder.rankIcon.setVisibility(View.VISIBLE);
			holder.rankIcon.setImageResource(R.drawable.ic_rank_1);
			break;
		}
		case 1: {
			holder.rankNumber.setVisibility(View.GONE);
			holder.rankIcon.setVisibility(View.VISIBLE);
			holder.rankIcon.setImageResource(R.drawable.ic_rank_2);
			break;
		}
		case 2: {
			holder.rankNumber.setVisibility(View.GONE);
			holder.rankIcon.setVisibility(View.VISIBLE);
			holder.rankIcon.setImageResource(R.drawable.ic_rank_3);
			break;
		}
		default: {
			holder.rankNumber.setVisibility(View.VISIBLE);
			holder.rankIcon.setVisibility(View.GONE);
			holder.rankNumber.setText(position + 1 + "");
			break;
		}
		}
		// Own row: the item is marked as followed in memory so the batch-follow scan below never
		// counts the user, and the button becomes a hide or unhide toggle whose text follows
		// is_hide.
		if (info.getUid() == application.mUserInfo.getUid()) {// 本人
			info.setIs_follow(true);// 本人永远是关注状态
			holder.followButton.setVisibility(View.VISIBLE);
			holder.followedLabel.setVisibility(View.GONE);
			if (info.isIs_hide()) {
				holder.hideIcon.setVisibility(View.VISIBLE);
				holder.followButton.setText("解除");
			} else {
				holder.hideIcon.setVisibility(View.GONE);
				holder.followButton.setText("隐藏");
			}
		} else {
			// Another user who hid themselves gets no hide icon and no follow controls, and the
			// click handlers below also ignore follow taps on such rows.
			if (info.isIs_hide()) {// 隐藏：同时不需要关注
				holder.hideIcon.setVisibility(View.GONE);
				holder.followButton.setVisibility(View.GONE);
				holder.followedLabel.setVisibility(View.GONE);
			} else {// 未隐藏的情况
				holder.hideIcon.setVisibility(View.GONE);
				// 正常状态，根据是否是关注状态决定是否显示关注按钮
				holder.setFollowState(info.isIs_follow());
			}
		}

		// 批量关注相关处理
		holder.showFollowTop = false;
		// For a qualifying row, the scan covers rows 0 through position and shows the button if
		// any of them is unfollowed; for example, at position 9 with row 4 unfollowed, the button
		// reads "follow top 10".
		if (taginfo != null && taginfo.containKeyFollow(position)) {
			// 当前排行为需要批量关注的项，则从开始计算，根据未关注状态决定显示
			for (int i = 0; i <= position; i++) {
				RankInfo i_info = (RankInfo) getItem(i);
				if (!i_info.isIs_follow()) {
					holder.showFollowTop = true;
					break;
				}
			}
		}
		if (holder.showFollowTop) {
			// Height is restored to 50dp on each show because a successful batch follow animates
			// this same view down to 0, and a recycled holder would otherwise stay collapsed.
			holder.followTopButton.getLayoutParams().height = DensityUtils
					.dp2px(context, 50);
			holder.followTopButton.requestLayout();
			holder.followTopButton.setVisibility(View.VISIBLE);
			holder.followTopButton.setText(String.format(context.getResources()
					.getString(R.string.rank_follow_top_n), position + 1));
		} else {
			holder.followTopButton.setVisibility(View.GONE);
		}
		// The listener is attached even when the button is hidden; it rebuilds the id list at
		// click time, so it picks up any follow changes made since bind.
		holder.followTopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects the uids of unfollowed rows 0..position as "a,b,c," and then drops the
				// final character to remove the trailing comma.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i <= position; i++) {
					RankInfo i_info = (RankInfo) getItem(i);
					if (!i_info.isIs_follow()) {
						sb.append(i_info.getUid() + ",");
					}
				}
				final String followIds = sb.toString().substring(0,
						sb.length() - 1);
				// Sends all ids in one HomeApi addFollow call on the io scheduler, with the result
				// handled on the main thread.
				RetrofitNetwork.retrofitAPI
						.create(API.HomeApi.class)
						.addFollow(followIds, 0)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber() {
							@Override
							public void onNext(Object t) {
								handleFollowResult((HomeSingleModule) t);
							}

							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
								ToastUtils.show(context, "关注失败");
							}

							public void handleFollowResult(
									final HomeSingleModule followMolule) {
								// A ret of 0 counts as success: the button shrinks from 50dp to 0
								// over 300 ms, and the follow-changed event carrying every id is
								// posted only when the animation ends, so any refresh happens
								// after the collapse.
								if (followMolule.getRet() == 0) {
									final ValueAnimator animator = ValueAnimator
											.ofInt(DensityUtils
													.dp2px(context, 50), 0);
									animator.setDuration(300);
									animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
										@Override
										public void onAnimationUpdate(
												ValueAnimator animation) {
											int height = (int) animation
													.getAnimatedValue();
											holder.followTopButton
													.getLayoutParams().height = height;
											holder.followTopButton
													.requestLayout();
										}
									});
									animator.addListener(new Animator.AnimatorListener() {
										@Override
										public void onAnimationStart(
												Animator animation) {
										}

										@Override
										public void onAnimationRepeat(
												Animator animation) {
										}

										@Override
										public void onAnimationEnd(
												Animator animation) {
											// 刷新关注状态
											EventBus.getInstance()
													.post(new FollowChangedEvent(
															followIds, true));
										}

										@Override
										public void onAnimationCancel(
												Animator animation) {
										}
									});
									animator.start();
								}
							}
						});
			}
		});

		holder.followContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Own row: without the medal's hide permission, a prompt to earn a medal is shown
				// instead of any hide request.
				if (info.getUid() == application.mUserInfo.getUid()) {// 本人
					if (!application.mUserInfo.getMedal().isAllow_hide_list()) {
						// 提示增加等级
						if (rankDialog == null) {
							// The message is formatted with the minimum medal level read from
							// preload data at the moment the dialog is first built.
							rankDialog = new ConfirmDialog(context).init()
									.setCancelable()
									.setPadding(0, DensityUtils.dp2px(context, 20), 0, DensityUtils.dp2px(context, 10))
									.setTitle("隐藏榜单")
									.setMessage(String.format(context.getString(R.string.medal_limit), application.mPreload.getMinMedalHideRank()))
									.setPositiveButton("立即获得勋章", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent it = new Intent(context,
															WebActivity.class);
													// The target URL comes from UrlUtils with argument
													// 12, has its "_token_" placeholder replaced by the
													// saved user token (empty if none is stored), and
													// gets "&enter=2" appended.
													String url = UrlUtils
															.buildUrl(
																	application,
																	12)
															.replace(
																	"_token_",
																	Prefs.getString(
																			"user_token",
																			""))
															+ "&enter=2";
													it.putExtra("url", url);
													it.putExtra("title", "等级");
													context.startActivity(it);
													rankDialog.dismiss();
												}
											});
						}
						rankDialog.show();
					} else {
						// 拥有隐藏的权力
						if (info.isIs_hide()) {
							// Already hidden: confirming sends editHideRank with 0 and, when the
							// response passes isCorrectRet, posts CreditHideEvent(false) so
							// listeners show the user again.
							new ConfirmDialog(context)
									.init()
									.setCancelable()
									.setTitle("解除隐藏")
									.setMessage("是否解除你在榜单中的隐藏？")
									.setNegativeButton("否",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
												}
											})
									.setPositiveButton(
											"是",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Without taginfo there is no list id to send, so
													// the confirmation closes without any request or
													// message.
													if (taginfo == null) {
														return;
													}
													RetrofitNetwork.retrofitAPI
															.create(API.UserApi.class)
															.editHideRank(
																	taginfo.getId(),
																	0)
															.subscribeOn(Schedulers.io())
															.observeOn(AndroidSchedulers.mainThread())
															.subscribe(new Subscriber() {
																@Override
																public void onNext(
																		Object t) {
																	handleHideRankResult((UserEditAllocModule) t);
																}

																@Override
																public void onCompleted() {
																}

																@Override
																public void onError(
																		Throwable e) {
																	ToastUtils.show(
																			context,
																			"设置失败");
																}

																public void handleHideRankResult(
																		UserEditAllocModule module) {
																	if (module
																			.isCorrectRet(context)) {
																		// 将当前自己设置成显示中。
																		EventBus.getInstance()
																				.post(new CreditHideEvent(
																						false));
																	}
																}
															});
												}
											}).show();
						} else {
							// Not hidden yet: confirming sends editHideRank with 1 and posts
							// CreditHideEvent(true) when the response passes isCorrectRet;
							// failures only show a toast.
							new ConfirmDialog(context)
									.init()
									.setCancelable()
									.setTitle("隐藏信息")
									.setMessage("是否在榜单中隐藏自己的信息？")
									.setNegativeButton("否",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
												}
											})
									.setPositiveButton(
											"是",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													if (taginfo == null) {
														return;
													}
													RetrofitNetwork.retrofitAPI
															.create(API.UserApi.class)
															.editHideRank(
																	taginfo.getId(),
																	1)
															.subscribeOn(Schedulers.io())
															.observeOn(AndroidSchedulers.mainThread())
															.subscribe(new Subscriber() {
																@Override
																public void onNext(
																		Object t) {
																	handleHideRankResult((UserEditAllocModule) t);
																}

																@Override
																public void onCompleted() {
																}

																@Override
																public void onError(
																		Throwable e) {
																	ToastUtils.show(
																			context,
																			"设置失败");
																}

																public void handleHideRankResult(
																		UserEditAllocModule module) {
																	if (module
																			.isCorrectRet(context)) {
																		EventBus.getInstance().post(new CreditHideEvent(true));
																	}
																}
															});
												}
											}).show();
						}
					}
				} else {
					// 他人：未隐藏时切换关注状态
					if (!info.isIs_hide()) {
						// Other users can be followed or unfollowed only while they are not
						// hidden; a tap on a hidden user's row does nothing.
						toggleFollow(info);
					}
				}
			}
		});

		// Loads the avatar cropped to a circle, with a default picture shown until the load
		// finishes, and caches the image on disk.
		Glide.with(context).load(info.getAvatar())
				.bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())})
				.placeholder(R.drawable.pic_user_default)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatar);

		if (info.isIs_live()) {
			holder.liveIcon.setVisibility(View.VISIBLE);
		} else {
			holder.liveIcon.setVisibility(View.GONE);
		}
		// The level view gets the grade and the icon data from the item on every bind, so recycled
		// rows do not keep the previous user's badges.
		holder.levelView.setGrade(application, info.getGrade());
		holder.levelView.setImagesVisible(info.getIco());

		holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 未隐藏且在直播时进入直播，否则打开资料页
				if (!info.isIs_hide() && info.isIs_live()) {
					LiveInfo liveInfo = info.getLive();
					LivePlayerLauncher.launchPlayer(context, info.getUid(),
							liveInfo.getRtmp(), info.getAvatar(),
							application.mPreload.isRtmp_host());
				} else if (info.getUid() == application.mUserInfo.getUid()
						|| !info.isIs_hide()) {
					// Re-reads the item at the position captured at bind time rather than using
					// info.
					RankInfo rankInfo = (RankInfo) getItem(position);
					Intent it = new Intent(context, UserInfoActivity.class);
					// The profile is started for a result with request code 26, which requires the
					// adapter's context to be an Activity for the cast below.
					it.putExtra("uid", rankInfo.getUid());
					((Activity) context).startActivityForResult(it, 26);
				}
			}
		});
	}

	/**
	 * 切换对该用户的关注状态，结果通过EventBus广播
	 */
	private void toggleFollow(final RankInfo info) {
		// Picks delFollow or addFollow from the item's current follow flag. On ret 0 it posts
		// FollowChangedEvent with the new state, for example (uid, false) after an unfollow. The
		// item's own flag is not changed here, so a second tap before any refresh sends the same
		// request again.
		final String uid = info.getUid() + "";
		if (info.isIs_follow()) {// 关注状态
			RetrofitNetwork.retrofitAPI
					.create(API.UserApi.class)
					.delFollow(application.mUserInfo.getUid() + "", uid)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber() {
						@Override
						public void onNext(Object t) {
							handleFollowResult((UserFollowModule) t);
						}

						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							ToastUtils.show(context, "取消关注失败");
						}

						public void handleFollowResult(
								final UserFollowModule module) {
							if (module.getRet() == 0) {
								// 刷新关注状态
								EventBus.getInstance().post(
										new FollowChangedEvent(uid, false));
							}
						}
					});
		} else {
			RetrofitNetwork.retrofitAPI
					.create(API.UserApi.class)
					.addFollow(application.mUserInfo.getUid() + "", uid, null,
							null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber() {
						@Override
						public void onNext(Object t) {
							handleFollowResult((UserFollowModule) t);
						}

						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							ToastUtils.show(context, "关注失败");
						}

						public void handleFollowResult(
								final UserFollowModule module) {
							if (module.getRet() == 0) {
								EventBus.getInstance().post(
										new FollowChangedEvent(uid, true));
							}
						}
					});
		}
	}

	/**
	 * Holds the row's views, looked up once per inflated layout, plus the batch-button flag
	 * computed during bind.
	 */
	static class RankViewHolder extends RecyclerView.ViewHolder {
		TextView rankNumber;
		ImageView rankIcon;
		ImageView avatar;
		TextView nickname;
		ImageView liveIcon;
		IconLinearLayout levelView;
		TextView valueText;
		TextView followButton;
		TextView followedLabel;
		TextView followTopButton;
		View userInfoLayout;
		View followContainer;
		ImageView hideIcon;

		/**
		 * Reset to false at the start of each bind and set only when a batch-follow row has an
		 * unfollowed user at or above it.
		 */
		boolean showFollowTop;

		public RankViewHolder(View view) {
			super(view);
			rankNumber = (TextView) view.findViewById(R.id.tv_no);
			rankIcon = (ImageView) view.findViewById(R.id.iv_no);
			avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			nickname = (TextView) view.findViewById(R.id.tv_nickname);
			liveIcon = (ImageView) view.findViewById(R.id.iv_live);
			levelView = (IconLinearLayout) view
					.findViewById(R.id.ll_user_level);
			valueText = (TextView) view.findViewById(R.id.tv_value);
			followButton = (TextView) view.findViewById(R.id.tv_follow);
			followedLabel = (TextView) view.findViewById(R.id.tv_followed);
			followTopButton = (TextView) view
					.findViewById(R.id.tv_follow_top);
			userInfoLayout = view.findViewById(R.id.ll_user_info);
			followContainer = view.findViewById(R.id.fl_follow);
			hideIcon = (ImageView) view.findViewById(R.id.iv_hide);
		}

		/**
		 * Shows either the "follow" button or the followed label, never both.
		 */
		public void setFollowState(boolean isFollow) {
			if (isFollow) {
				followButton.setVisibility(View.GONE);
				followedLabel.setVisibility(View.VISIBLE);
			} else {
				followButton.setVisibility(View.VISIBLE);
				followButton.setText("关注");
				followedLabel.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 maps to type 0 and every later row to type 1, so only the top row uses the
		// first-place layout.
		if (position > 0)
			return 1;
		return position;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every holder comes from createRankHolder, so the cast to RankViewHolder holds.
		bindItem((RankViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createRankHolder(parent, viewType);
	}

	/**
	 * Type 0 inflates the first-place layout and any other type the standard row; both layouts
	 * must contain every id that RankViewHolder looks up.
	 */
	public RankViewHolder createRankHolder(ViewGroup parent, int type) {
		View view;
		if (type == 0) {
			view = LayoutInflater
					.from(parent.getContext())
					.inflate(
							R.layout.recycler_adapter_credit_item_first,
							parent, false);
		} else {
			view = LayoutInflater
					.from(parent.getContext()).inflate(
							R.layout.recycler_adapter_credit_item, parent,
							false);
		}
		return new RankViewHolder(view);
	}

}
