/*
 * Turns each live-room chat message into one styled line of text, placed over either a small icon
 * layout or a level badge in the same row. For each row, getView first sets the shared indent
 * through updateIndent and the background through setBubbleBackground, then builds the text, so
 * the leading spaces sit under the icon or badge. Notices are tinted as a whole; all other
 * messages go through buildMessage, which appends the nickname, an optional tag and a
 * type-specific suffix, coloring each part with spans created once in the constructor. Tapping a
 * row with a positive user id opens that user's card or, while the input has focus, only hides the
 * keyboard.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePublishActivity;
import com.elvivio.boluobelle.BaseListAdapter;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.LiveChat;
import com.elvivio.boluobelle.entity.UserGradeInfo;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.widget.BitmapSpan;
import com.elvivio.boluobelle.widget.LiveIconLayout;
import com.elvivio.boluobelle.widget.LiveLevelLayout;

import java.util.List;

public class LiveChatAdapter extends BaseListAdapter {

	
	/**
	 * Run of spaces put at the start of every line; setIndent rewrites it on each bind, so it must
	 * be updated before the text that reads it is built.
	 */
	private String indent;
	/**
	 * Space counts for the four indent widths, measured on first need and then reused; 0 means not
	 * measured yet.
	 */
	private int spaceCount;
	private int tagSpaceCount;
	private int beautifulSpaceCount;
	private int beautifulTagSpaceCount;
	
	
	/**
	 * Indent widths converted once from 57dp, 35dp and 22dp to pixels for this context's density.
	 */
	private final int wideWidthPx;
	private final int narrowWidthPx;
	private final int iconWidthPx;// 图标宽度
	
	int giftColor;
	int vipNameColor;
	int normalNameColor;
	int normalBodyColor;

	int guardianNameColor;
	int guardianBodyColor;
	
	int normalEnterColor;
	int vipEnterColor;
	int praiseColor;
	int likeColor;
	int shareColor;
	int levelUpColor;
	int msgTagColor;
	int kickoutColor;
	int noticeColor;
	
	/**
	 * One span instance per color, reused for every line this adapter builds.
	 */
	ForegroundColorSpan giftSpan;
	ForegroundColorSpan vipNameSpan;
	ForegroundColorSpan normalNameSpan;
	ForegroundColorSpan normalBodySpan;

	ForegroundColorSpan guardianNameSpan;
	ForegroundColorSpan guardianBodySpan;

	ForegroundColorSpan normalTagSpan;
	ForegroundColorSpan vipTagSpan;
	ForegroundColorSpan loveSpan;

	ForegroundColorSpan followSpan;
	ForegroundColorSpan shareSpan;
	ForegroundColorSpan noticeSpan;
	ForegroundColorSpan levelUpSpan;
	
	ForegroundColorSpan msgTagSpan;
	ForegroundColorSpan kickoutSpan;
	
	SpannableStringBuilder typeOneIcon;
	SpannableStringBuilder typeTwoIcon;
	SpannableStringBuilder typeThreeIcon;
	
	/**
	 * Resolves every color resource once and wraps each in its span, so binding a row creates no
	 * new color spans.
	 */
	public LiveChatAdapter(BaseApplication application, Context context, List<?> list) {
		super(application, context, list);
		indent = "";
		wideWidthPx = DensityUtils.dip2px(context, 57);
		narrowWidthPx = DensityUtils.dip2px(context, 35);
		iconWidthPx = DensityUtils.dip2px(context, 22);
		giftColor = this.context.getResources().getColor(R.color.live_gift);
		vipNameColor = this.context.getResources().getColor(R.color.live_vip_chat_name);
		normalNameColor = this.context.getResources().getColor(R.color.live_normal_chat_name);
		normalBodyColor = this.context.getResources().getColor(R.color.live_normal_chat_body);
		guardianNameColor = this.context.getResources().getColor(R.color.live_guardian_chat_name);
		guardianBodyColor = this.context.getResources().getColor(R.color.live_guardian_chat_body);
		normalEnterColor = this.context.getResources().getColor(R.color.live_normal_in);
		vipEnterColor = this.context.getResources().getColor(R.color.live_vip_in);
		praiseColor = this.context.getResources().getColor(R.color.live_praise);
		likeColor = this.context.getResources().getColor(R.color.live_like);
		shareColor = this.context.getResources().getColor(R.color.live_share);
		levelUpColor = this.context.getResources().getColor(R.color.live_level_up);
		msgTagColor = this.context.getResources().getColor(R.color.live_msg_tag);
		kickoutColor = this.context.getResources().getColor(R.color.live_kickout);
		noticeColor = this.context.getResources().getColor(R.color.live_notice);
		
		giftSpan = new ForegroundColorSpan(giftColor);
		vipNameSpan = new ForegroundColorSpan(vipNameColor);
		normalNameSpan = new ForegroundColorSpan(normalNameColor);
		normalBodySpan = new ForegroundColorSpan(normalBodyColor);
		guardianNameSpan = new ForegroundColorSpan(guardianNameColor);
		guardianBodySpan = new ForegroundColorSpan(guardianBodyColor);
		normalTagSpan = new ForegroundColorSpan(normalEnterColor);
		vipTagSpan = new ForegroundColorSpan(vipEnterColor);
		loveSpan = new ForegroundColorSpan(praiseColor);
		followSpan = new ForegroundColorSpan(likeColor);
		shareSpan = new ForegroundColorSpan(shareColor);
		noticeSpan = new ForegroundColorSpan(noticeColor);
		levelUpSpan = new ForegroundColorSpan(levelUpColor);
		msgTagSpan = new ForegroundColorSpan(msgTagColor);
		kickoutSpan = new ForegroundColorSpan(kickoutColor);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveChatViewHolder holder;
		final LiveChat chat = (LiveChat)getItem(position);
		if(convertView == null){
			holder = new LiveChatViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_live_chat, parent,false);
			holder.messageText = (TextView) convertView.findViewById(R.id.etv_chat);
			holder.rootLayout = (FrameLayout) convertView.findViewById(R.id.root);
			holder.iconLayout = (LiveIconLayout) convertView.findViewById(R.id.ll_icon);
			holder.msgTagIcon = (ImageView) convertView.findViewById(R.id.iv_msg_tag);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_liang);
			holder.levelLayout = (LiveLevelLayout) convertView.findViewById(R.id.ll_level);
			convertView.setTag(holder);
		}else{
			holder = (LiveChatViewHolder)convertView.getTag();
		}
		if(chat != null){
			
			final Gpmsg gmsg = chat.getGpmsg();
			String iconType = gmsg.getIcon();
			
			// The click listener captures uid; a value of 0 or below makes the row ignore taps.
			final int uid = StringUtils.toInt(gmsg.getUid());
			
			// Order matters: both the notice branch and buildMessage prepend the indent set here.
			updateIndent(holder.messageText, gmsg);//有Tag和没Tag的缩进行
			setBubbleBackground(convertView, gmsg);//有@的气泡
			
			// Text type 1 is a notice: indent plus body in one notice color, shown with the icon
			// layout forced to type "1" and no badge, vip icon or tag icon.
			if(1 == chat.getTextType()){
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				ssb.append(indent);
				ssb.append(gmsg.getBody());
				ssb.setSpan(noticeSpan, 0, ssb.toString().length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.vipIcon.setVisibility(View.GONE);
				holder.iconLayout.setIconType("1");
				holder.messageText.setText(ssb);
				holder.iconLayout.setVisibility(View.VISIBLE);
				holder.levelLayout.setVisibility(View.GONE);
				holder.msgTagIcon.setVisibility(View.GONE);
			}else{
				// Icon types 1, 2 and 4 use the icon layout. Any other value, including null,
				// falls to the level badge, which is built from the message's grade, level and
				// medal parsed through StringUtils.toInt.
				if("1".equals(iconType) || "2".equals(iconType) || "4".equals(iconType)){
					holder.iconLayout.setIconType(iconType);
					SpannableStringBuilder ssb  = buildMessage(holder,gmsg);
					holder.messageText.setText(ssb);
					holder.iconLayout.setVisibility(View.VISIBLE);
					holder.levelLayout.setVisibility(View.GONE);
				}else{
					int grade = StringUtils.toInt(chat.getGpmsg().getGrade());
					int level = StringUtils.toInt(chat.getGpmsg().getLevel());
					String icon = chat.getGpmsg().getMedal();
					UserGradeInfo g = new UserGradeInfo();
					g.setId(grade);
					g.setLv(level);
					g.setMedal_image(icon);
					holder.levelLayout.bindGrade(g,application);
					SpannableStringBuilder ssb  = buildMessage(holder,gmsg);
					holder.messageText.setText(ssb);
					holder.iconLayout.setVisibility(View.GONE);
					holder.levelLayout.setVisibility(View.VISIBLE);
				}
			}
			
			// The listener is replaced on each bind, so a recycled row captures the current
			// message's uid and not the one from its earlier message.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(chat == null || uid > 0){
						// The adapter's context must be a BaseLiveActivity, or these casts throw
						// on tap. While the input is focused, a tap only hides the soft keyboard
						// and the card stays closed.
						if(((BaseLiveActivity)context).inputFocused){
							((BaseLiveActivity)context).hideSoftInput();
						}else{
							((BaseLiveActivity)context).showUserCard(uid);
						}
					}
				}
			});
		}
		return convertView;
	}
	
	private void setTagIcon(ImageView msgTagIcon, Gpmsg gmsg) {
	}

	/**
	 * Picks one of three backgrounds: a highlight for messages that mention the current user's
	 * uid, a bubble for tag-type-1 messages on the publishing screen, or none. Clearing to null
	 * matters because a recycled row may still hold a highlight. application.mUserInfo must be set
	 * before rows are bound.
	 */
	private void setBubbleBackground(View convertView, Gpmsg gmsg) {
		if(gmsg.containAtUid(""+application.mUserInfo.getUid())){
			convertView.setBackground(context.getResources().getDrawable(R.drawable.shape_drawable_live_atuid_bg));
		}else if(gmsg.getMsg_tag() != null && gmsg.getMsg_tag().getTag_type() == 1 && context instanceof LivePublishActivity){
			convertView.setBackground(context.getResources().getDrawable(R.drawable.shape_drawable_live_chat_bg));
		}else{
			convertView.setBackground(null);
		}
	}
	
	/**
	 * Chooses one of four widths: wide for tag-type-1 messages on the publishing screen and narrow
	 * otherwise, plus the icon width when the message is beautiful. The pixel width is divided by
	 * the width of one space in this TextView's paint and rounded. For example, a 70px width with
	 * a 5px space gives 14 spaces. Each count is measured with the first TextView seen and then
	 * cached, so all rows need the same text size.
	 */
	private void updateIndent(TextView tv, Gpmsg gmsg) {
		
		
		if(gmsg.getMsg_tag() != null && gmsg.getMsg_tag().getTag_type() == 1 && context instanceof LivePublishActivity){
			if(gmsg.isBeautiful()){
				if(beautifulTagSpaceCount <= 0){
					beautifulTagSpaceCount = Math.round((iconWidthPx + wideWidthPx) / tv.getPaint().measureText(" "));
				}
				setIndent(beautifulTagSpaceCount);
			}else{
				if(tagSpaceCount <= 0){
					tagSpaceCount = Math.round(wideWidthPx / tv.getPaint().measureText(" "));
				}
				setIndent(tagSpaceCount);
			}
		}else{
			if(gmsg.isBeautiful()){
				if(beautifulSpaceCount <= 0){
					beautifulSpaceCount = Math.round((iconWidthPx + narrowWidthPx) / tv.getPaint().measureText(" "));
				}
				setIndent(beautifulSpaceCount);
			}else{
				if(spaceCount <= 0){
					spaceCount = Math.round(narrowWidthPx / tv.getPaint().measureText(" "));
				}
				setIndent(spaceCount);
			}
		}
	}
	
	/**
	 * Rebuilds the indent as exactly count spaces and discards the previous one; a count of 0
	 * yields an empty string.
	 */
	private void setIndent(int count){
		indent = "";
		for(int i = 0; i < count; i++){
			indent += " ";
		}
	}
	
	/**
	 * Puts a BitmapSpan over the whole four-letter placeholder so the decoded resource is drawn in
	 * its place; if decoding returns null, the placeholder stays as plain text.
	 */
	private SpannableStringBuilder createIconSpan(int res){
		SpannableStringBuilder ssb = new SpannableStringBuilder("icon");
    	Bitmap bmp = BitmapFactory.decodeResource(this.context.getResources(), res);
    	if(bmp != null){
    		ssb.setSpan(new BitmapSpan(context, bmp),
					0, ssb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
        
        return ssb;
	}
	
    /**
     * For icon types 1, 2 and 3, returns a new builder holding the matching icon, a space and the
     * message. For empty or other types it returns the given builder itself.
     */
    private SpannableStringBuilder prependTypeIcon(SpannableStringBuilder ssb, String iconType){
    	SpannableStringBuilder result = new SpannableStringBuilder();
    	if(!TextUtils.isEmpty(iconType)){
        	switch (iconType) {
			case "1":
				result.append(typeOneIcon);
				result.append(" ");
				result.append(ssb);
				break;
			case "2":
				result.append(typeTwoIcon);
				result.append(" ");
				result.append(ssb);
				break;
			case "3":
				result.append(typeThreeIcon);
				result.append(" ");
				result.append(ssb);
				break;
			default:
				result = ssb;
				break;
			}
        }else{
        	result = ssb;
        }
    	
    	return result;
    }
	
    /**
     * Name spans run from 0 to indent plus nickname length, and each later span starts at that
     * offset, so its color runs from the end of the name to the end of the text. The local named
     * grade holds the icon value; "3" selects the VIP colors.
     */
    private SpannableStringBuilder buildMessage(LiveChatViewHolder holder, Gpmsg gmsg) {
    	
    	String nickName = gmsg.getNickName();
    	String type = gmsg.getType();
    	String grade = gmsg.getIcon();
    	
    	SpannableStringBuilder ssb = null;
    	ssb = new SpannableStringBuilder();
    	ssb.append(indent);
    	
    	// Defaults keep the length arithmetic and equals calls below off null: a fixed anonymous
    	// name, and empty type and grade.
    	if(TextUtils.isEmpty(nickName)){
    		nickName = "匿名";
    	}
    	if(TextUtils.isEmpty(type)){
    		type = "";
    	}
    	if(TextUtils.isEmpty(grade)){
    		grade = "";
    	}
    	
    	// Types 42 and 44 omit the nickname; their body follows the indent directly.
    	if(!type.equals("42") && !type.equals("44")){
	    	ssb.append(nickName);
	    	if (gmsg.isIs_guardian()) { // 判断是否为守护房管
	            ssb.setSpan(guardianNameSpan, 0, nickName.length()
	                    + indent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				// Without guardian status, grade "3" picks the VIP name color and anything else
				// the normal one.
				if(!"3".equals(grade)){
		    		ssb.setSpan(normalNameSpan, 0, nickName.length()
		                    + indent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	}else{
		    		ssb.setSpan(vipNameSpan, 0, nickName.length()
		                    + indent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	}
			}
    	}
        
    	// The vip icon shows exactly when the message is beautiful, the same flag that makes
    	// updateIndent reserve the extra icon width.
    	holder.vipIcon.setVisibility(gmsg.isBeautiful() ? View.VISIBLE : View.GONE);
    	
        // Tags are drawn only on the publishing screen; elsewhere the tag icon is hidden and only
        // the enter text is added.
        if(gmsg.getMsg_tag() != null && context instanceof LivePublishActivity){
        	// Tag type 1 shows the tag as an icon chosen by the into-room type and, for enter
        	// messages, appends the tag text colored from the end of the name.
        	if(gmsg.getMsg_tag().getTag_type() == 1){
        		holder.msgTagIcon.setVisibility(View.VISIBLE);
				switch (gmsg.getMsg_tag().getInto_room_type()) {
				case 1:
					holder.msgTagIcon.setImageResource(R.drawable.ic_msg_tag_1);
					break;
				case 2:
					holder.msgTagIcon.setImageResource(R.drawable.ic_msg_tag_2);
					break;
				case 3:
					holder.msgTagIcon.setImageResource(R.drawable.ic_msg_tag_3);
					break;
				default:
					break;
				}
				if (type.equals("10")) { // type 10 为进房间
		        	ssb.append(" " + gmsg.getMsg_tag().getTag());
		        	if("3".equals(grade)){
		        		ssb.setSpan(vipTagSpan, nickName.length() + indent.length(), ssb.toString()
		        				.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		        	}else{
		        		ssb.setSpan(normalTagSpan, nickName.length() + indent.length(), ssb.toString()
		        				.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		        	}
		        }
        	}else if(gmsg.getMsg_tag().getTag_type() == 2){
        		// Tag type 2 shows the tag as colored text. Example: 14 indent spaces and name
        		// "Bob" give nnLength 17, and appending " VIP" colors 17 to 21. nickName grows to
        		// "Bob VIP", so every later span starts at 14 + 7 = 21, after the tag.
        		int nnLength = ssb.length();
				holder.msgTagIcon.setVisibility(View.GONE);
				ssb.append(" " + gmsg.getMsg_tag().getTag());
				nickName +=  " " + gmsg.getMsg_tag().getTag();
				ssb.setSpan(msgTagSpan, nnLength, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (type.equals("10")) { // type 10 为进房间
		        	ssb.append(" 来了");
		        	if("3".equals(grade)){
		        		ssb.setSpan(vipTagSpan, nickName.length() + indent.length(), ssb.toString()
		        				.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		        	}else{
		        		ssb.setSpan(normalTagSpan, nickName.length() + indent.length(), ssb.toString()
		        				.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		        	}
		        }
			}else{
				holder.msgTagIcon.setVisibility(View.GONE);
				if (type.equals("10")) { // type 10 为进房间
		        	ssb.append(" 来了");
		        	if("3".equals(grade)){
		        		ssb.setSpan(vipTagSpan, nickName.length() + indent.length(), ssb.toString()
		        				.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		        	}else{
		        		ssb.setSpan(normalTagSpan, nickName.length() + indent.length(), ssb.toString()
		        				.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		        	}
		        }
			}
        }else{
        	holder.msgTagIcon.setVisibility(View.GONE);
        	if (type.equals("10")) { // type 10 为进房间
            	ssb.append(" 来了");
            	if("3".equals(grade)){
            		ssb.setSpan(vipTagSpan, nickName.length() + indent.length(), ssb.toString()
            				.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            	}else{
            		ssb.setSpan(normalTagSpan, nickName.length() + indent.length(), ssb.toString()
            				.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            	}
            }
        }
        
        
        // Unknown types leave only the indent, the name and any tag text.
        switch (type) {
        case "4":
        case "14":
        case "45":// 礼物
            ssb.append(" 送了" + gmsg.getGiftNumber() + "个" + "[" + gmsg.getGiftName() + "]");
            ssb.setSpan(giftSpan, nickName.length() + indent.length(),
                    ssb.toString().length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        case "42":
        case "44":
        	// No space is added because no name comes before the body.
        	ssb.append(gmsg.getBody());
    		ssb.setSpan(kickoutSpan,indent.length(),
                    ssb.toString().length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	break;
        case "22":// 红包消息
        case "24":
            ssb.append(" 发了一个红包");
            ssb.setSpan(giftSpan, nickName.length() + indent.length(),
                    ssb.toString().length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        case "30":// 升级
            ssb.append(" " + gmsg.getBody());
            ssb.setSpan(levelUpSpan, nickName.length() + indent.length(), ssb.toString()
                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        case "1": // 文字聊天
        	// A colon and two spaces separate the name from the body; guardians' bodies use the
        	// guardian color.
        	ssb.append(":  " + gmsg.getBody());
        	if (gmsg.isIs_guardian()) {
                ssb.setSpan(guardianBodySpan, nickName.length() + indent.length(), ssb
                        .toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    		}else{
                ssb.setSpan(normalBodySpan, nickName.length() + indent.length(), ssb.toString()
                        .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    		}
            break;
        case "40"://表情
        	// getStickerInfo must be non-null for type 40.
        	ssb.append(" 送了" + gmsg.getStickerInfo().getCount()+"个["+gmsg.getStickerInfo().getName()+"]");
        	ssb.setSpan(giftSpan, nickName.length() + indent.length(),ssb.toString().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        case "41":
        	ssb.append(" 送给" + gmsg.getReceive_nickName() + gmsg.getGiftNumber()+"个["+gmsg.getGiftName()+"]");
        	ssb.setSpan(giftSpan, nickName.length() + indent.length(),ssb.toString().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        case "11":// 点赞
            ssb.append(" 点亮了爱心");
            ssb.setSpan(loveSpan, nickName.length() + indent.length(), ssb.toString()
                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        case "15":// 关注
            ssb.append(" 关注了主播");
            ssb.setSpan(followSpan, nickName.length() + indent.length(), ssb
                    .toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        case "16":// 分享
            ssb.append(" 分享了主播");
            ssb.setSpan(shareSpan, nickName.length() + indent.length(), ssb
                    .toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        case "20":
            // Type 20 adds text only for theme 4. Its span starts at 0, so the gift color also
            // covers the indent and name.
            if(gmsg.getTheme() == 4){
            	ssb.append(" 发了一个红包");
            	ssb.setSpan(giftSpan, 0, ssb.toString()
                        .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;
        case "18":// 房管
            ssb.append(" 被设置为管理员");
            ssb.setSpan(normalBodySpan, nickName.length() + indent.length(), ssb.toString()
                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        case "25":
        	ssb.append(" "+gmsg.getBody());
            ssb.setSpan(giftSpan, nickName.length() + indent.length(), ssb
                    .toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        case "47":
        	// The body is appended with no leading space and colored from the end of the name.
        	ssb.append(gmsg.getBody());
            ssb.setSpan(loveSpan, nickName.length() + indent.length(), ssb
                    .toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        default:
            break;
        }
        return ssb;
    }
	
	/**
	 * Keeps the row's views so recycled rows skip the findViewById lookups.
	 */
	static class LiveChatViewHolder {
		FrameLayout rootLayout;
		TextView messageText;
		LiveIconLayout iconLayout;
		ImageView vipIcon;
		ImageView msgTagIcon;
		LiveLevelLayout levelLayout;
	}
	
}
