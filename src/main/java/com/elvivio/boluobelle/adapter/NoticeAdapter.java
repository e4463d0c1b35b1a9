/*
 * Shows notices in a list with avatar, sender name, body, time text and an unread dot.
 * refreshItems sorts the list the constructor received, in place, by parsed dateline with the
 * latest first. getView binds whatever order the list then holds. The sort calls no
 * notifyDataSetChanged.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.NotifyInfo;
import com.elvivio.boluobelle.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The notices of the notice list, the unread ones marked.
 */
public class NoticeAdapter extends BaseListAdapter {

	private final ArrayList<NotifyInfo> notices;

	public NoticeAdapter(Context context, ArrayList<NotifyInfo> notices) {
		super(context, notices);
		this.notices = notices;
	}

	/**
	 * Orders the notices (the caller's list itself, which clicks index) latest first, as the pages
	 * are appended.
	 */
	public void refreshItems() {
		Collections.sort(notices, new Comparator<NotifyInfo>() {
			@Override
			public int compare(NotifyInfo a, NotifyInfo b) {
				// Notices whose datelines parse to the same value compare equal, and the stable
				// sort keeps their appended order.
				return Long.compare(TimeUtils.parseTime(b.getDateline()), TimeUtils.parseTime(a.getDateline()));
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No view holder is kept, so child views are found again on every bind.
			convertView = inflater.inflate(R.layout.adapter_notice_item, parent, false);
		}
		NotifyInfo info = (NotifyInfo) getItem(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView body = (TextView) convertView.findViewById(R.id.tv_body);
		TextView time = (TextView) convertView.findViewById(R.id.tv_time);
		View unread = convertView.findViewById(R.id.v_unread);
		// Type "11" notices show the family_avatar read from the message body instead of the
		// sender's avatar. Both get the circle crop, and the default user picture while loading
		// and on failure.
		ImageLoader.display(avatar, "11".equals(info.getType()) ? info.getFamilyAvatar() : info.getAvatar(), true, R.drawable.pic_user_default);
		name.setText(info.getName());
		body.setText(info.getMsgBody());
		// The dateline is shown as received, not parsed and reformatted the way the sort reads it.
		time.setText(info.getDateline());
		// Only a positive unread value shows the dot. Zero or negative hides it, which also clears
		// the dot left on a recycled row.
		unread.setVisibility(info.getUnread() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
