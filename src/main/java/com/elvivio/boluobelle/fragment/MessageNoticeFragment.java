/*
 * Shows stored notices in a paged list that loads more at the bottom, and acts on taps and long
 * presses. loadNotifies reads one page of rows through CommonWordDao and decodes each into a
 * NotifyInfo. Each decoded notice is appended to notifyList, which NoticeAdapter renders.
 * onLoadMore advances page before loading, while reload and onNewNotice go back to the first page.
 * Deleting removes an entry from notifyList and from the database, and reloading or clearing posts
 * a NoticeChangedEvent on the shared EventBus. A contact listener is set on the application's
 * connection helper in onCreate and cleared in onDestroy.
 */
package com.elvivio.boluobelle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.UserFansListActivity;
import com.elvivio.boluobelle.adapter.NoticeAdapter;
import com.elvivio.boluobelle.common.ChatMessageParser;
import com.elvivio.boluobelle.entity.NewNotice;
import com.elvivio.boluobelle.entity.NotifyInfo;
import com.elvivio.boluobelle.entity.db.TbNotify;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.NoticeChangedEvent;
import com.elvivio.boluobelle.msg.MessageManager;
import com.elvivio.boluobelle.json.JsonParser;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;
import com.elvivio.boluobelle.utils.TimeUtils;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.markmaopulltorefresh.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageNoticeFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private XListView noticeListView;
	private TextView noticeEmptyView;
	private NoticeAdapter noticeAdapter;

	/**
	 * Request code that tags the live/del_user request sent from onActivityResult.
	 */
	private final int REQUEST_DEL_LIVE_USER = 1004;

	/**
	 * One-based page index passed to CommonWordDao.queryNotifies; reload resets it to FIRST_PAGE
	 * and onLoadMore increments it.
	 */
	private int page = 1;
	/**
	 * Backing list shared with NoticeAdapter; pages are appended to it, and its indices are one
	 * below the row positions the click handlers receive.
	 */
	private ArrayList<NotifyInfo> notifyList = new ArrayList<NotifyInfo>();

	/**
	 * Rows requested per page; a page that returns fewer rows than this turns load-more off.
	 */
	private final int PAGE_SIZE = 10;
	private final int FIRST_PAGE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_notify_list, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		AppLogger.info("MessageFragment.onCreateView");
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerNoticeListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterNoticeListener();
	}

	private void registerNoticeListener() {
		// Falls back to the hosting activity's Application when the inherited field is still null,
		// so the helper can be reached from onCreate.
		if (application == null) {
			application = (BaseApplication) getActivity().getApplication();
		}
		if (application != null && application.connectionHelper != null) {
			application.connectionHelper.setContactListener(new MessageManager.ContactNoticeListener() {
				@Override
				public void onContactNotice(NewNotice notice) {

				}
			});
		}
	}

	private void unregisterNoticeListener() {
		// Clears the listener set in registerNoticeListener, so the connection helper stops
		// referring to this fragment after onDestroy.
		if (application != null && application.connectionHelper != null) {
			application.connectionHelper.setContactListener(null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 103:
			// For request 103 the live_uid extra is sent to live/del_user together with the app
			// secret; resultCode is not checked.
			if (data != null) {
				String from_uid = data.getStringExtra("live_uid");
				StringBuilder sb = new StringBuilder();
				sb.append("appsecret=");
				sb.append("YOUR_APP_SECRET");
				appendParam(sb, "live_uid", from_uid);
				sendRequest("live/del_user", sb.toString(), REQUEST_DEL_LIVE_USER);
			}
			break;
		}
	}

	@Override
	public boolean isEmpty() {
		return notifyList.size() == 0;
	}

	@Override
	public void reload() {
		// The list is emptied and page reset before loading; without this the first page would be
		// appended after the old entries.
		notifyList.clear();
		page = FIRST_PAGE;
		loadNotifies();
		// Posted on every reload, including reloads triggered by onNewNotice.
		EventBus.getDefault().post(new NoticeChangedEvent());
	}

	public void onNewNotice(NewNotice notice) {
		reload();
	}

	@Override
	protected void initViews() {
		noticeListView = (XListView) findView(R.id.lv_notifyList);
		noticeEmptyView = (TextView) findView(R.id.tv_nullNotify);
	}

	@Override
	protected void initListeners() {
		// 设置XListView的属性
		noticeListView.setPullRefreshEnable(false);
		// Only bottom load-more is used, and loadNotifies switches it off again once a short page
		// arrives.
		noticeListView.setPullLoadEnable(true);
		noticeListView.setAutoLoadEnable(true);
		noticeListView.setXListViewListener(new XListView.OnLoadListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// The page advances before the query, so the first scroll to the end after a
				// reload fetches page 2.
				page++;
				loadNotifies();
			}

		});
		noticeListView.setOnItemClickListener(this);
		noticeListView.setOnItemLongClickListener(this);
	}

	@Override
	protected void initData() {
		noticeAdapter = new NoticeAdapter(getContext(), notifyList);
		noticeListView.setAdapter(noticeAdapter);
	}

	@Override
	protected void onResponse(JSONObject response, int requestCode) {

	}

	@Override
	protected void onFailure(int errorNo, int requestCode) {
		super.onFailure(errorNo, requestCode);
	}

	private void loadNotifies() {
		try {
			List<TbNotify> tbNotifyList = CommonWordDao.queryNotifies(page, PAGE_SIZE);
			AppLogger.info("tbNotifyList.size():" + tbNotifyList.size());
			if (tbNotifyList != null && tbNotifyList.size() > 0) {
				for (TbNotify tbNotify : tbNotifyList) {
					// Rows without a message body are skipped, so one page can add fewer than
					// PAGE_SIZE entries.
					if (tbNotify.getMessage() == null) {
						continue;
					}
					NotifyInfo notifyInfo = ChatMessageParser.parse(JsonParser.decode(tbNotify.getMessage(), "utf-8"));

					AppLogger.info("tbNotify.getIsRead()=" + tbNotify.getIsRead());
					// Inverts the stored flag: isRead 1 gives unread 0, and isRead 0 gives unread
					// 1.
					notifyInfo.setUnread(1 - tbNotify.getIsRead());
					notifyList.add(notifyInfo);
				}
				// The adapter is refreshed only when the page returned rows; an empty page leaves
				// it untouched.
				if (noticeAdapter != null) {
					noticeAdapter.refreshItems();
					noticeAdapter.notifyDataSetChanged();
				}
			}
			// Both indicators are stopped after each load that reaches this point, even one that
			// returned no rows.
			noticeListView.setRefreshTime(TimeUtils.now());
			noticeListView.stopLoadMore();
			noticeListView.stopRefresh();

			// The empty text replaces the list whenever notifyList has no entries after this load.
			if (notifyList == null || notifyList.size() <= 0) {
				noticeListView.setVisibility(View.GONE);
				noticeEmptyView.setVisibility(View.VISIBLE);
			} else {
				noticeEmptyView.setVisibility(View.GONE);
				noticeListView.setVisibility(View.VISIBLE);
			}

			// Load-more stays on only if this page returned a full PAGE_SIZE rows and the list
			// holds at least that many. For example, page 2 returning 4 rows (14 in total) turns
			// it off, and page 1 returning 10 rows keeps it on.
			if (notifyList == null || notifyList.size() < PAGE_SIZE || tbNotifyList == null || tbNotifyList.size() < PAGE_SIZE) {
				noticeListView.setPullLoadEnable(false);
			} else {
				noticeListView.setPullLoadEnable(true);
			}

		} catch (Exception e) {
			// A failure in the query, decoding or view updates is sent as an analytics event with
			// the exception message instead of being rethrown.
			MobclickAgent.onEvent(getContext(), "exception_collection", "MessageNoticeFragment:add10Notify()" + e.getMessage());
		}
	}

	public void clearAllNotices() {
		try {
			// The NoticeChangedEvent is posted only if both database steps succeed; a DbException
			// is logged and the method returns early. notifyList itself is not cleared here.
			CommonWordDao.clearNotifies();
			CommonWordDao.updateReadStatus("1", 0);
		} catch (DbException e) {
			AppLogger.error("NoticeActivity.finishNotice.e-" + e.getMessage());
			return;
		}
		EventBus.getDefault().post(new NoticeChangedEvent());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are one ahead of notifyList indices, so row 1 maps to element 0.
		final int index = position - 1;
		final NotifyInfo info = notifyList.get(index);
		new ConfirmDialog(getContext()).hideTitle()
				.setMessage("确认要删除该通知吗？")
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// On confirm the entry is removed from notifyList first and then deleted
						// in the database by id through two DAO calls. The adapter and empty view
						// are updated only when deleteNotifyById does not throw.
						if (info != null) {
							notifyList.remove(index);
							CommonWordDao.deleteNotify(String.valueOf(info.getId()));
							try {
								CommonWordDao.deleteNotifyById("" + info.getId());
							} catch (DbException e) {
								AppLogger.error("NoticeActivity.onItemLongClick.e-" + e.getMessage());
								return;
							}
							noticeAdapter.notifyDataSetChanged();
							// When the last entry is removed, both load modes are turned off and
							// the empty text is shown; the list view's own visibility is left
							// unchanged.
							if (notifyList == null || notifyList.size() <= 0) {
								noticeListView.setPullLoadEnable(false);
								noticeListView.setAutoLoadEnable(false);
								noticeEmptyView.setVisibility(View.VISIBLE);

							} else {
								noticeEmptyView.setVisibility(View.GONE);
							}
						}
					}
				})
				.addButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NotifyInfo notifyInfo = notifyList.get(position - 1);
		if (notifyInfo != null) {
			// Types are compared as strings; type 2 and unlisted types do nothing.
			switch (notifyInfo.getType()) {
			case "2":
				break;
			// Type 3 shows the notice body in a dialog with one button.
			case "3":
				new ConfirmDialog(getContext())
						.hideTitle()
						.setMessage(notifyInfo.getMsgBody())
						.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						})
						.show();
				break;
			case "4":// 粉丝数
				// Request code 99 gets no handling in onActivityResult, which reacts only to 103.
				startActivityForResult(new Intent(getContext(), UserFansListActivity.class), 99);
				break;
			case "7":// 直播房间通知
				LivePlayerLauncher.launchPlayer(getContext(), notifyInfo.getMsgId(), notifyInfo.getMsgRtmp(), notifyInfo.getAvatar(),
						application.mPreload.isRtmp_host());
				break;
			default:
				break;
			}
		}
	}

}
