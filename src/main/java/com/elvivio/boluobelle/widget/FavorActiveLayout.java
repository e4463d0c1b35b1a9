package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.ActivePagerAdapter;
import com.elvivio.boluobelle.entity.LiveActiveInfo;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.widget.autoviewpager.AutoScrollViewPager;

import java.util.ArrayList;

/**
 * Pager of LiveActiveInfo items with a dot indicator and a value line showing the current page's
 * unit and praise.
 */
public class FavorActiveLayout extends LinearLayout {

	private LinearLayout dotContainer;
	private TextView valueText;
	private AutoScrollViewPager viewPager;
	private ImageView iconView;
	private LinearLayout numberContainer;
	private Context context;
	private boolean member = true;
	private ActivePagerAdapter pagerAdapter;
	/**
	 * The adapter is built on this same list instance, so later changes reach the pager through
	 * notifyDataSetChanged.
	 */
	private ArrayList<LiveActiveInfo> activeList = new ArrayList<LiveActiveInfo>();
	private LinearLayout memberBadge;
	private int[] numberResIds = { R.drawable.ic_favor_active_number_0,
			R.drawable.ic_favor_active_number_1,
			R.drawable.ic_favor_active_number_2,
			R.drawable.ic_favor_active_number_3,
			R.drawable.ic_favor_active_number_4,
			R.drawable.ic_favor_active_number_5,
			R.drawable.ic_favor_active_number_6,
			R.drawable.ic_favor_active_number_7,
			R.drawable.ic_favor_active_number_8,
			R.drawable.ic_favor_active_number_9

	};

	private int currentPosition;
	private OnActiveClickListener itemClickListener;
	private OnActiveSelectedListener pageChangeListener;

	public FavorActiveLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
		setupPageListener();
		afterInit();
	}

	public FavorActiveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		setupPageListener();
		afterInit();
	}

	public FavorActiveLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
		setupPageListener();
		afterInit();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.favor_active_layout, this);
		viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
		dotContainer = (LinearLayout) findViewById(R.id.linear_dot);
		valueText = (TextView) findViewById(R.id.tv_value);
		memberBadge = (LinearLayout) findViewById(R.id.linear_member);
		numberContainer = (LinearLayout) findViewById(R.id.linear_number);
	}

	private void setupPageListener() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				// position indexes activeList directly, so the list has to cover every page the
				// adapter reports.
				setValueState(activeList.get(position).isMember());
				// The text is the unit, a space only when the unit is non-empty, then the praise.
				// For example, unit "x" and praise 5 give "x 5", and an empty unit gives "5".
				valueText
						.setText(activeList.get(position).getUnit()
								+ (TextUtils.isEmpty(activeList.get(position)
										.getUnit()) ? "" : " ")
								+ activeList.get(position).getPraise()
								+ "");
				selectDot(dotContainer, position);
				if(pageChangeListener != null){
					pageChangeListener.onSelected(activeList.get(position));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void afterInit() {
	}

	public void setData(ArrayList<LiveActiveInfo> list) {
		// A null or empty list is ignored and the current items stay. Items are copied into
		// activeList, so later changes to the caller's list are not seen.
		if (list != null && list.size() > 0) {
			activeList.clear();
			for (LiveActiveInfo active : list) {
				activeList.add(active);
			}
			pagerAdapter = new ActivePagerAdapter(context, activeList);
			pagerAdapter.setActiveClickListener(itemClickListener);
			viewPager.setAdapter(pagerAdapter);
			setupDots(dotContainer);
			// The pager reports no selection of its first page, so its state, text and listener
			// are served directly here.
			setValueState(activeList.get(0).isMember());
			valueText.setText(activeList.get(0).getUnit()
					+ (TextUtils.isEmpty(activeList.get(0).getUnit()) ? ""
							: " ") + activeList.get(0).getPraise() + "");
			viewPager.setCurrentItem(0);
			currentPosition = 0;
			if (pageChangeListener != null) {
				pageChangeListener.onSelected(activeList.get(0));
			}
			viewPager.startAutoScroll();
		}
	}

	/**
	 * Matches by id. A known item has its praise, logo and member flag updated in place, and the
	 * value line is refreshed from the current page whichever item matched. An unknown id is
	 * appended.
	 */
	public void updateActive(LiveActiveInfo active) {
		boolean isNew = true;
		for (LiveActiveInfo item : activeList) {
			if (item.getId() == active.getId()) {
				isNew = false;
				item.setPraise(active.getPraise());
				item.setLogo(active.getLogo());
				item.setMember(active.isMember());
				valueText.setText(activeList.get(currentPosition).getUnit()
						+ (TextUtils.isEmpty(activeList.get(currentPosition)
								.getUnit()) ? "" : " ")
						+ activeList.get(currentPosition).getPraise());
				setValueState(activeList.get(currentPosition).isMember());
			}
		}
		if (isNew) {
			activeList.add(active);
			if (pagerAdapter != null) {
				pagerAdapter.notifyDataSetChanged();
			} else {
				pagerAdapter = new ActivePagerAdapter(context, activeList);
				pagerAdapter.setActiveClickListener(itemClickListener);
				viewPager.setAdapter(pagerAdapter);
				setupDots(dotContainer);
				setValueState(activeList.get(0).isMember());
				valueText.setText(activeList.get(0).getUnit()
						+ (TextUtils.isEmpty(activeList.get(0).getUnit()) ? ""
								: " ") + activeList.get(0).getPraise() + "");
				viewPager.setCurrentItem(0);
				viewPager.startAutoScroll();
			}
		}
	}

	public boolean isMember2() {
		return member;
	}

	/** True while the shown activity item counts the viewer as a member. */
	public boolean canPraise() {
		return viewPager.getCurrentItem() < activeList.size() && activeList.get(viewPager.getCurrentItem()).isMember();
	}

	/**
	 * Sets only the flag. The badge visibility is changed only by setMember.
	 */
	public void setmMember(boolean mMember) {
		this.member = mMember;
	}

	public void setMember(boolean member) {
		this.member = member;
		if (member) {
			if (memberBadge.getVisibility() == GONE)
				memberBadge.setVisibility(VISIBLE);
		} else {
			if (memberBadge.getVisibility() == VISIBLE)
				memberBadge.setVisibility(GONE);
		}
	}

	public void setValueState(boolean valueEnable) {
		if (valueEnable) {
			valueText.setVisibility(VISIBLE);
		} else {
			// INVISIBLE keeps the text's space, so the layout does not shift between member and
			// non-member pages.
			valueText.setVisibility(INVISIBLE);
		}
	}

	private void setupDots(LinearLayout container) {
		container.removeAllViews();
		// Dots show only for two or more items. A single item hides the row.
		if (activeList.size() > 1) {
			container.setVisibility(VISIBLE);
		} else {
			container.setVisibility(GONE);
			return;
		}

		for (int i = 0; i < activeList.size(); i++) {
			ImageView dotView = new ImageView(context);
			dotView.setBackgroundResource(R.drawable.dot_light);
			// 设置布局参数
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			// Each dot is 6dp wide with 5dp on each side, so 16dp per dot.
			lp.leftMargin = DensityUtils.dpToPx(context, 5);
			lp.rightMargin = DensityUtils.dpToPx(context, 5);
			lp.width = DensityUtils.dpToPx(context, 6);
			lp.height = DensityUtils.dpToPx(context, 6);
			container.addView(dotView, lp);
		}
		selectDot(container, 0);
	}

	public void selectDot(LinearLayout container, int index) {
		for (int i = 0; i < container.getChildCount(); i++) {
			if (index == i) {
				container.getChildAt(i).setBackgroundResource(
						R.drawable.dot_light);
			} else {
				container.getChildAt(i).setBackgroundResource(
						R.drawable.dot_dark);
			}
		}
	}

	/**
	 * Negative numbers are ignored. Digit views are only ever added. When the number gets shorter,
	 * the extra trailing views are cleared. For example, 123 followed by 45 blanks the third view.
	 */
	public void setNumber(long number) {
		if (number < 0)
			return;
		String numStr = String.valueOf(number);
		AppLogger.info("number:" + numStr);
		int num = numStr.length();
		if (num > numberContainer.getChildCount()) {
			for (int i = numberContainer.getChildCount(); i < num; i++) {
				ImageView image = new ImageView(context);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				image.setLayoutParams(params);
				numberContainer.addView(image);
			}
			for (int i = 0; i < num; i++) {
				AppLogger.info(Integer.parseInt("" + numStr.charAt(i)) + "");
				((ImageView) numberContainer.getChildAt(i))
						.setImageResource(numberResIds[Integer.parseInt(""
								+ numStr.charAt(i))]);
			}
		} else {
			for (int i = 0; i < num; i++) {
				AppLogger.info(Integer.parseInt("" + numStr.charAt(i)) + "");
				((ImageView) numberContainer.getChildAt(i))
						.setImageResource(numberResIds[Integer.parseInt(""
								+ numStr.charAt(i))]);
			}
			for (int i = num; i < numberContainer.getChildCount(); i++) {
				((ImageView) numberContainer.getChildAt(i)).setImageDrawable(null);
			}
		}

	}

	public interface OnActiveSelectedListener {
		public void onSelected(LiveActiveInfo active);
	}

	public interface OnActiveClickListener {
		public void onClick(LiveActiveInfo active);
	}

	public void setPageItemClickListener(OnActiveClickListener listener) {
		itemClickListener = listener;
	}

	public void setPageChangeListener(OnActiveSelectedListener listener) {
		pageChangeListener = listener;
	}
}
