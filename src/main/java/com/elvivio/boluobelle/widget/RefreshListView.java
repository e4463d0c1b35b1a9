/*
 * Extends ListView with pull-down-to-refresh at the top and pull-up-to-load at the bottom, all
 * driven from onTouchEvent. A caller first installs header and footer layouts with setHeadFootView
 * and a RefreshListener; without a listener, touches go straight to ListView. A State machine
 * tracks each gesture: ACTION_DOWN enters INITIAL, the first move picks a direction, later moves
 * resize the header and swap hints, and ACTION_UP triggers the header refresh. Once onRefresh
 * returns true, gestures are ignored until the caller calls reset().
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.common.DateFormatter;

import java.util.Date;

public class RefreshListView extends ListView {
	/**
	 * NOTHING before any touch or after reset; INITIAL after ACTION_DOWN; the UP_ states cover
	 * dragging the header down at the list top; DOWN_PULL_TO_REFRESH covers dragging upward at the
	 * list bottom.
	 */
	private enum State {
		NOTHING, INITIAL, UP_PULL_TO_REFRESH, UP_RELEASE_TO_REFRESH, DOWN_PULL_TO_REFRESH
	}

	public interface RefreshListener {
		/**
		 * 刷新起始方法（下拉刷新/上拉加载） 返回true表示已开始刷新
		 */
		boolean onRefresh(boolean isUp);
	}

	private RefreshListener listener = null;
	private View headView = null;
	private View footView = null;
	/**
	 * Set only from the listener's return value and cleared only by reset(); while true,
	 * onTouchEvent skips all refresh handling.
	 */
	private boolean isRefreshing = false;
	private int footerThreshold = 20;
	private int headerThreshold = 200;
	private int maxHeadHeight = 500;
	@SuppressWarnings("unused")
	private LinearLayout headContainer = null;
	@SuppressWarnings("unused")
	private LinearLayout footContainer = null;
	private State state = State.NOTHING;
	private int startY = 0;

	/**
	 * Scales the thresholds to the stored screen height: with the default 800, headerThreshold
	 * becomes 80 and maxHeadHeight 200.
	 */
	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int displayHeight = Prefs.getInt("display_height",800);
		headerThreshold = displayHeight/10;
		maxHeadHeight = displayHeight/4;
	}

	private boolean isUpState() {

		return state == State.UP_PULL_TO_REFRESH
				|| state == State.UP_RELEASE_TO_REFRESH;
	}

	private boolean isUpPullState() {
		return state == State.UP_PULL_TO_REFRESH;
	}

	private boolean isUpReleaseState() {
		return state == State.UP_RELEASE_TO_REFRESH;
	}

	private boolean isDownPullState() {
		return state == State.DOWN_PULL_TO_REFRESH;
	}

	private boolean isInitialState() {
		return state == State.INITIAL;
	}

	private void setState(State newState) {
		state = newState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (isRefreshing || listener == null) {
			return super.onTouchEvent(ev);
		}

		int iMoveY = (int) ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setState(State.INITIAL);
			startY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isUpState() && headView != null) {
				// 显示下拉刷新效果
				int iNewStartY = iMoveY;
				// The header follows the drag only below maxHeadHeight and otherwise keeps its
				// last height: with startY 100 and maximum 200, a move to y 350 leaves it
				// unchanged.
				if (iNewStartY - startY < maxHeadHeight)
					setHeadViewHeight(iNewStartY - startY);

				// Hints swap only when the state changes, so the arrow animation is not restarted
				// on every move; with threshold 80 and startY 100, y 185 switches to release and y
				// 170 switches back.
				if (iNewStartY - startY >= headerThreshold) {
					if (isUpPullState()) {
						showReleaseHint();
						setState(State.UP_RELEASE_TO_REFRESH);
					}
				} else {
					if (isUpReleaseState()) {
						showPullDownHint();
						setState(State.UP_PULL_TO_REFRESH);
					}
				}
			} else if (isDownPullState() && footView != null) {
				// Runs on each move past the threshold until the listener returns true; after
				// that, isRefreshing diverts later events.
				if (startY - iMoveY > footerThreshold) {
					isRefreshing = listener.onRefresh(false);
					if (isRefreshing) {
						footView.setVisibility(View.VISIBLE);
					}
				}
			} else if (isInitialState()) {
				// The direction is fixed on the first move after ACTION_DOWN: downward counts only
				// when the first item is showing, upward only when the last item is.
				if (iMoveY > startY) {
					if (headView != null && getFirstVisiblePosition() == 0) {
						setHeadViewHeight(iMoveY - startY);
						showHeadView();
						setState(State.UP_PULL_TO_REFRESH);
					}
				} else if (iMoveY < startY) {
					if (footView != null
							&& getLastVisiblePosition() == getCount() - 1) {
						setState(State.DOWN_PULL_TO_REFRESH);
					}
				}
				// Re-anchoring here makes later distances count from where the pull was
				// recognised, not from ACTION_DOWN.
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isUpState() && headView != null) {
				// Releasing short of the threshold leaves isRefreshing false, so the header is
				// hidden instead.
				if (isUpReleaseState()) {
					isRefreshing = listener.onRefresh(true);
				}
				if (isRefreshing) {
					showLoadingState();
				} else {
					hideHeadView();
				}
			}

		default:
			break;
		}

		return super.onTouchEvent(ev);
	}

	private void hideHeadView() {
		ImageView imageview = (ImageView)headView.findViewById(R.id.iv_1);
		imageview.clearAnimation();
		headView.setVisibility(GONE);
	}

	// 设置headview的高度
	private void setHeadViewHeight(int iHeight) {
		ViewGroup.LayoutParams lp = headView.getLayoutParams();
		lp.height = iHeight;
		headView.setLayoutParams(lp);
	}

	// 显示加载效果
	private void showLoadingState() {
		// WRAP_CONTENT replaces the drag-driven height so the header takes its natural size while
		// loading.
		setHeadViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView imageview = (ImageView) headView.findViewById(R.id.iv_1);
		imageview.clearAnimation();
		imageview.setVisibility(View.GONE);
		((ProgressBar) headView.findViewById(R.id.pb_1))
				.setVisibility(View.VISIBLE);
		((TextView) headView.findViewById(R.id.tv_1)).setText("加载中");
		((TextView) headView.findViewById(R.id.tv_2))
				.setText("更新于："
						+ DateFormatter.format(new Date(), "yyyy-MM-dd HH:mm:ss"));

	}

	// 显示下拉刷新的提示信息
	private void showPullDownHint() {
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate_180r);
		((ImageView) headView.findViewById(R.id.iv_1))
				.startAnimation(animation);
		((TextView) headView.findViewById(R.id.tv_1)).setText("下拉刷新");
	}

	// 显示释放刷新的提示信息
	private void showReleaseHint() {
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate_180);
		((ImageView) headView.findViewById(R.id.iv_1))
				.startAnimation(animation);
		((TextView) headView.findViewById(R.id.tv_1)).setText("松开刷新");
		((TextView) headView.findViewById(R.id.tv_2))
				.setText("更新于："
						+ DateFormatter.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}

	private void showHeadView() {
		headView.setVisibility(View.VISIBLE);
		((ImageView) headView.findViewById(R.id.iv_1))
				.setVisibility(View.VISIBLE);
		((ProgressBar) headView.findViewById(R.id.pb_1))
				.setVisibility(View.GONE);
	}

	/**
	 * A zero resource id skips that part and leaves its view null, so onTouchEvent never takes the
	 * matching branch. Each inflated part is wrapped in a container, added as a non-selectable
	 * header or footer, and starts GONE.
	 */
	public void setHeadFootView(Context context, int iHead, int iFoot) {
		LayoutInflater inf = LayoutInflater.from(context);
		if (iHead != 0) {
			LinearLayout headLayout = (LinearLayout) inf
					.inflate(
							R.layout.layout_refreshlistview_headfoot_container,
							null);
			headView = LayoutInflater.from(context).inflate(iHead, null);
			headLayout.addView(headView);
			headView.setVisibility(GONE);
			addHeaderView(headLayout, null, false);
		}
		if (iFoot != 0) {
			LinearLayout footLayout = (LinearLayout) inf
					.inflate(
							R.layout.layout_refreshlistview_headfoot_container,
							null);
			footView = LayoutInflater.from(context).inflate(iFoot, null);
			footLayout.addView(footView);
			footView.setVisibility(GONE);
			addFooterView(footLayout, null, false);
		}
	}

	public void setOnRefreshListener(RefreshListener l) {
		listener = l;
	}

	/**
	 * Must be called once a refresh finishes, because it is the only place isRefreshing returns to
	 * false.
	 */
	public void reset() {
		state = State.NOTHING;
		if (headView != null)
			headView.setVisibility(GONE);
		if (footView != null)
			footView.setVisibility(GONE);
		isRefreshing = false;
	}
}
