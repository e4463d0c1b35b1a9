/*
 * Adapts the conversation rows for a list view and puts them in display order. refreshData sorts
 * the list the constructor received, in place. It ranks rows by msgtype through rank and orders
 * only the middle rank by dateline. getView then draws whatever order the list holds. The sort
 * calls no notifyDataSetChanged, so nothing is redrawn from here.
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
import com.elvivio.boluobelle.entity.MessageListInfo;
import com.elvivio.boluobelle.utils.TimeUtils;
import com.elvivio.boluobelle.widget.EmoticonsTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * The conversation list: a row per chat, group, new contacts, notice type and the official
 * service, with its unread count.
 */
public class MessageListAdapter extends BaseListAdapter {

	private final ArrayList<MessageListInfo> messages;

	public MessageListAdapter(Context context, ArrayList<MessageListInfo> messages) {
		super(context, messages);
		this.messages = messages;
	}

	/**
	 * Puts the rows in display order, in the caller's list itself (clicks index that list): the
	 * official service first, then the conversations latest first, the notice rows last.
	 */
	public void refreshData() {
		// Collections.sort is stable, so rows of rank 0 and 2, for which compare returns 0, keep
		// their relative order. Example: types 4, 1 at dateline 100, 9, and 1 at dateline 200 come
		// out as 9, 1 (200), 1 (100), 4.
		Collections.sort(messages, new Comparator<MessageListInfo>() {
			@Override
			public int compare(MessageListInfo a, MessageListInfo b) {
				if (rank(a) != rank(b)) {
					return rank(a) - rank(b);
				}
				if (rank(a) == 1) {
					// Comparing b before a reverses the natural order, so the larger parsed time,
					// the latest message, comes first.
					return Long.compare(TimeUtils.parseTime(b.getDateline()), TimeUtils.parseTime(a.getDateline()));
				}
				return 0;
			}
		});
	}

	/**
	 * msgtype 9 ranks 0 and 4 ranks 2. Every other type ranks 1, the only rank the sort orders by
	 * time.
	 */
	private static int rank(MessageListInfo info) {
		switch (info.getMsgtype()) {
			case 9:
				return 0;
			case 4:
				return 2;
			default:
				return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No view holder is kept, so the child views are looked up again on every bind.
			convertView = inflater.inflate(R.layout.adapter_message_list_item, parent, false);
		}
		MessageListInfo info = (MessageListInfo) getItem(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		EmoticonsTextView body = (EmoticonsTextView) convertView.findViewById(R.id.tv_body);
		TextView time = (TextView) convertView.findViewById(R.id.tv_time);
		TextView unread = (TextView) convertView.findViewById(R.id.tv_unread);
		// msgtype 9 shows the bundled logo rather than a loaded avatar; the same value ranks first
		// in the sort.
		if (info.getMsgtype() == 9) {
			avatar.setImageResource(R.drawable.ic_logo);
		} else {
			ImageLoader.display(avatar, info.getAvatar(), true, R.drawable.pic_user_default);
		}
		name.setText(info.getName());
		body.setText(info.getBody());
		long dateline = TimeUtils.parseTime(info.getDateline());
		// A parsed time of zero or below leaves the time empty. Otherwise it shows month, day and
		// time, such as 03-07 14:05.
		time.setText(dateline > 0 ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(dateline)) : "");
		// Zero or negative counts hide the badge. Above 99 it shows "..", so the text is at most
		// two characters.
		unread.setVisibility(info.getUnreadNum() > 0 ? View.VISIBLE : View.GONE);
		unread.setText(info.getUnreadNum() > 99 ? ".." : String.valueOf(info.getUnreadNum()));
		return convertView;
	}
}
