/*
 * Binds FriendCircleCommentInfo items to comment rows showing avatar, nickname, text and time. Row
 * taps go to FriendCircleInfoActivity.onCommentClick with the row's position. Avatar taps open the
 * commenter's profile.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.FriendCircleInfoActivity;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.Entity;
import com.elvivio.boluobelle.entity.FriendCircleCommentInfo;

import java.util.ArrayList;

/**
 * 朋友圈评论列表
 * 
 */
public class FriendCircleCommentAdapter extends BaseListAdapter {

	public FriendCircleCommentAdapter(Context context, ArrayList<? extends Entity> data) {
		super(context, data);
	}
	
	/**
	 * Per-row view cache kept in the row's tag. Its position is refreshed on each bind so row
	 * clicks report the current item.
	 */
	class FriendCircleCommentHolder {
		ImageView avatar;
		TextView nickname;
		TextView text;
		TextView dateline;
		int position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (pos < 0 || pos >= data.size()) {
			return convertView;
		}

		FriendCircleCommentHolder holder;
		if (convertView == null) {
			holder = new FriendCircleCommentHolder();
			convertView = inflater.inflate(R.layout.adapter_friend_circle_comment_item, parent, false);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.dateline = (TextView) convertView.findViewById(R.id.tv_dateline);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.text = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			holder = (FriendCircleCommentHolder) convertView.getTag();
		}

		holder.position = pos;

		final FriendCircleCommentInfo comment = (FriendCircleCommentInfo)getItem(pos);
		ImageLoader.display(holder.avatar, comment.getUser().getAvatar(), true, R.drawable.pic_message_null);
		// A comment with a reply target gets a prefix: reply nickname "Ann" and text "hi" show as
		// "回复 Ann:hi". Without a reply target only the text is shown.
		if (TextUtils.isEmpty(comment.getReply_nickname())) {
			holder.text.setText(comment.getText());
		} else{
			holder.text.setText("回复 "+comment.getReply_nickname()+":"+comment.getText());
		}
		holder.dateline.setText(comment.getDateline());
		holder.nickname.setText(comment.getUser().getNickname());
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendCircleCommentHolder holder = (FriendCircleCommentHolder) v.getTag();
				// Only FriendCircleInfoActivity handles comment taps; in any other context a row
				// tap does nothing.
				if (context instanceof FriendCircleInfoActivity) {
					((FriendCircleInfoActivity)context).onCommentClick(holder.position);
				}
			}
		});
		
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int uid=comment.getUid();
				// The uid is read from the comment itself, while the avatar and nickname come from
				// its user object. A uid of 0 opens nothing.
				if(uid != 0) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("uid", uid);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
}
