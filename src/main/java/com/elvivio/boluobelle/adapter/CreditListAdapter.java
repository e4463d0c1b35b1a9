/*
 * Renders a list of UserDealingInfo entries in two layouts. The entry at position 0 is a summary
 * header showing a value, and every later entry is a gift record. getItemViewType splits rows by
 * position. getView then inflates or reuses the matching layout, keeps its child views in a
 * CreditViewHolder stored as the row's tag, and fills them from the item. Gift rows load a
 * circle-cropped avatar through Glide, build a reward text from per-gift amounts times the gift
 * count, and open UserInfoActivity for a result when tapped.
 */
package com.elvivio.boluobelle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.entity.Entity;
import com.elvivio.boluobelle.entity.UserDealingInfo;
import com.elvivio.boluobelle.utils.StringUtils;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CreditListAdapter extends BaseListAdapter {
	/**
	 * Reassigned on every getView call, so it only points at the holder of the row currently being
	 * bound.
	 */
	private CreditViewHolder holder = null;

	public CreditListAdapter(Context context, ArrayList<? extends Entity> list) {
		super(context, list);
	}

	/**
	 * 返回布局数量
	 */
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0 and 1), so the list
		// recycles a view only into a row of the same layout.
		return 2;
	}

	/**
	 * 利用position区分布局
	 */
	@Override
	public int getItemViewType(int position) {
		// Only the first entry uses the header layout, so the caller's list must put the summary
		// entry first.
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parentView) {

		// Out-of-range positions hand back the recycled view untouched instead of failing on
		// getItem.
		if (pos < 0 || pos >= mList.size())
			return view;

		// 根据不同布局类型inflate不同布局
		final int type = getItemViewType(pos);

		// Since recycling is per view type, a non-null view here always has the tag and fields of
		// the layout that this type needs.
		if (view == null) {
			holder = new CreditViewHolder();
			switch (type) {
			case 0:
				view = inflater.inflate(R.layout.adapter_credit_list_item1,
						parentView, false);
				holder.titleView = (TextView) view.findViewById(R.id.tv_title);
				holder.valueView = (TextView) view.findViewById(R.id.tv_value);
				holder.monthView = (TextView) view.findViewById(R.id.tv_month);
				break;
			case 1:
				view = inflater.inflate(R.layout.adapter_credit_list_item,
						parentView, false);
				holder.avatarView = (ImageView) view
						.findViewById(R.id.iv_avatar);
				holder.nameView = (TextView) view.findViewById(R.id.tv_name);
				holder.giftNameView = (TextView) view
						.findViewById(R.id.tv_gift_name);
				holder.dateView = (TextView) view.findViewById(R.id.tv_date);
				holder.timeView = (TextView) view.findViewById(R.id.tv_time);
				holder.creditView = (TextView) view
						.findViewById(R.id.tv_credit);
				break;
			}
			holder.position = pos;
			view.setTag(holder);
		} else {
			holder = (CreditViewHolder) view.getTag();
		}

		// Set on both paths because a recycled view's holder still carries the position of the row
		// it showed before.
		holder.position = pos;

		// Every list entry must be a UserDealingInfo, or this cast throws.
		final UserDealingInfo info = (UserDealingInfo) getItem(pos);
		switch (type) {
		case 0:
			holder.valueView.setText("" + info.getValue());
			// When isDetailAble is false, the month line is hidden and the title reads as another
			// user's value. When it is true, the title reads as the viewer's own value and the
			// 30-day label is shown.
			if (!info.isDetailAble()) {
				holder.monthView.setVisibility(View.GONE);
				holder.titleView.setText("Ta的魅力值");
			} else {
				holder.monthView.setVisibility(View.VISIBLE);
				holder.titleView.setText("我的魅力值");
				holder.monthView.setText("近30天收礼");
			}
			break;
		case 1:
			Glide.with(mContext)
					.load(info.getAvatar())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.bitmapTransform(new CropCircleTransformation(Glide.get(mContext).getBitmapPool()))
					.into(holder.avatarView);

			holder.nameView.setText(info.getNickname());
			// For example, gift name "Rose" with gift number 3 shows "RoseX3".
			holder.giftNameView.setText(info.getGift_name() + "X"
					+ info.getGift_number());
			holder.dateView.setText(info.getDateline());
			// Only the date is shown on gift rows; the time view is hidden on every bind.
			holder.timeView.setVisibility(View.GONE);
			// Up to three parts are appended in a fixed order (credits, gold, magic), each one
			// per-gift amount times gift_number formatted by StringUtils.formatNumber. The first
			// part present starts with "+" and later ones with " +". For example, credits 10, gold
			// 0, magic 2 and 3 gifts give the products 30 and 6, so a credits part is followed by
			// a space and a magic part.
			String creditStr = "";
			// Amounts of zero or below add nothing; if all three are, the credit view shows empty
			// text.
			if (info.getGift_to_credits() > 0) {
				if (TextUtils.isEmpty(creditStr)) {
					creditStr = "+"
							+ StringUtils.formatNumber(info.getGift_to_credits()
									* info.getGift_number()) + "魅力";
				} else {
					creditStr = " +"
							+ StringUtils.formatNumber(info.getGift_to_credits()
									* info.getGift_number()) + "魅力";
				}
			}
			if (info.getGift_to_gold() > 0) {
				if (TextUtils.isEmpty(creditStr)) {
					creditStr = creditStr
							+ "+"
							+ StringUtils.formatNumber(info.getGift_to_gold()
									* info.getGift_number()) + "金币";
				} else {
					creditStr = creditStr
							+ " +"
							+ StringUtils.formatNumber(info.getGift_to_gold()
									* info.getGift_number()) + "金币";
				}
			}
			if (info.getMagic() > 0) {
				if (TextUtils.isEmpty(creditStr)) {
					creditStr = creditStr
							+ "+"
							+ StringUtils.formatNumber(info.getMagic()
									* info.getGift_number()) + "魔力值";
				} else {
					creditStr = creditStr
							+ " +"
							+ StringUtils.formatNumber(info.getMagic()
									* info.getGift_number()) + "魔力值";
				}
			}
			holder.creditView.setText(creditStr);
			// The listener is replaced on every bind so it captures this row's info. The cast
			// requires mContext to be an Activity, and the result comes back with request code 26.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (info != null) {
						Intent intent = new Intent(mContext,
								UserInfoActivity.class);
						intent.putExtra("uid", info.getUid());
						((Activity) mContext).startActivityForResult(intent,
								26);
					}
				}
			});
			break;
		}

		return view;
	}

	class CreditViewHolder {
		TextView titleView;
		TextView valueView;
		TextView monthView;

		ImageView avatarView;
		TextView nameView;
		TextView giftNameView;
		TextView dateView;
		TextView timeView;
		TextView creditView;
		int position;
	}
}
