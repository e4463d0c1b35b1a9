/*
 * Renders each live-room chat entry as one styled TextView line: bindChatItem picks a layout
 * branch from the entry's text type and icon code, applyIndent pads the text with spaces so it
 * starts to the right of the icon images drawn over it, and buildMessage joins the indent, the
 * nickname, any tag and a type-specific phrase, coloring each part with a ForegroundColorSpan. The
 * indent string is a shared field, so applyIndent must run before buildMessage on every bind. Each
 * bind also resets the visibility and background of the reused views, because RecyclerView hands
 * back holders that still show an earlier message.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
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
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePublishActivity;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.LiveChat;
import com.elvivio.boluobelle.entity.UserGradeInfo;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.widget.BitmapSpan;
import com.elvivio.boluobelle.widget.LiveIconLayout;
import com.elvivio.boluobelle.widget.LiveLevelLayout;

import java.util.List;

/**
 * Adapter whose items are LiveChat entries; click handling casts the context to BaseLiveActivity,
 * so it must be hosted by one.
 */
public class LiveChatAdapter extends BaseRecyclerAdapter {

    /**
     * Run of spaces for the item being bound; rebuilt by applyIndent on each bind and then copied
     * into the line by buildMessage or the notice branch.
     */
    private String indent = "";
    /**
     * Space counts for the four indent widths; 0 means not yet measured, and each is filled on
     * first use and then kept for the adapter's lifetime.
     */
    private int normalIndentCount;
    private int tagIndentCount;
    private int beautyIndentCount;
    private int beautyTagIndentCount;
    /**
     * Pixel widths of the areas the overlay images cover: tag image 57dp, normal icon or level
     * area 35dp, beauty mark 22dp.
     */
    private final int tagWidth;
    private final int normalWidth;
    private final int beautyWidth;
    int giftColor;
    int vipNameColor;
    int normalNameColor;
    int normalBodyColor;
    int guardianNameColor;
    int guardianBodyColor;
    int normalInColor;
    int vipInColor;
    int praiseColor;
    int likeColor;
    int shareColor;
    int levelUpColor;
    int msgTagColor;
    int kickoutColor;
    int noticeColor;

    /**
     * One span object per color, created once here and attached to every line the adapter builds
     * instead of allocating new spans on each bind.
     */
    ForegroundColorSpan giftSpan;
    ForegroundColorSpan vipNameSpan;
    ForegroundColorSpan normalNameSpan;
    ForegroundColorSpan normalBodySpan;
    ForegroundColorSpan guardianNameSpan;
    ForegroundColorSpan guardianBodySpan;
    ForegroundColorSpan normalInSpan;
    ForegroundColorSpan vipInSpan;
    ForegroundColorSpan praiseSpan;
    ForegroundColorSpan likeSpan;
    ForegroundColorSpan shareSpan;
    ForegroundColorSpan noticeSpan;
    ForegroundColorSpan levelUpSpan;
    ForegroundColorSpan msgTagSpan;
    ForegroundColorSpan kickoutSpan;

    ForegroundColorSpan highlightSpan;

    SpannableStringBuilder tagPrefix1;
    SpannableStringBuilder tagPrefix2;
    SpannableStringBuilder tagPrefix3;

    int viewCount;

    /**
     * Turns the dp widths into pixels for this context's density and reads each color resource
     * once, so binding never touches resources for colors.
     */
    public LiveChatAdapter(Context context, List data, BaseApplication application) {
        super(context, data, application);

        tagWidth = DensityUtils.dpToPx(context, 57);
        normalWidth = DensityUtils.dpToPx(context, 35);
        beautyWidth = DensityUtils.dpToPx(context, 22);
        giftColor = this.context.getResources().getColor(R.color.live_gift);
        vipNameColor = this.context.getResources().getColor(R.color.live_vip_chat_name);
        normalNameColor = this.context.getResources().getColor(R.color.live_normal_chat_name);
        normalBodyColor = this.context.getResources().getColor(R.color.live_normal_chat_body);
        guardianNameColor = this.context.getResources().getColor(R.color.live_guardian_chat_name);
        guardianBodyColor = this.context.getResources().getColor(R.color.live_guardian_chat_body);
        normalInColor = this.context.getResources().getColor(R.color.live_normal_in);
        vipInColor = this.context.getResources().getColor(R.color.live_vip_in);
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
        normalInSpan = new ForegroundColorSpan(normalInColor);
        vipInSpan = new ForegroundColorSpan(vipInColor);
        praiseSpan = new ForegroundColorSpan(praiseColor);
        likeSpan = new ForegroundColorSpan(likeColor);
        shareSpan = new ForegroundColorSpan(shareColor);
        noticeSpan = new ForegroundColorSpan(noticeColor);
        levelUpSpan = new ForegroundColorSpan(levelUpColor);
        msgTagSpan = new ForegroundColorSpan(msgTagColor);
        kickoutSpan = new ForegroundColorSpan(kickoutColor);
    }

    /**
     * Set on every bind so a recycled item never keeps an earlier message's bubble; a message that
     * @-mentions the current user's uid takes priority over the tag-type-1 background, which only
     * the publishing activity shows.
     */
    private void setBubbleBackground(View itemView, Gpmsg msg) {
        if (msg.containAtUid(application.mUserInfo.getUid() + ""))
            itemView.setBackground(context.getResources().getDrawable(R.drawable.shape_drawable_live_atuid_bg));
        else if (msg.getMsg_tag() != null && msg.getMsg_tag().getTag_type() == 1 && context instanceof LivePublishActivity)
            itemView.setBackground(context.getResources().getDrawable(R.drawable.shape_drawable_live_chat_bg));
        else
            itemView.setBackground(null);
    }

    //用空格占位，留出左侧图标的宽度
    private void applyIndent(TextView chatView, Gpmsg msg) {
        // Uses the wider tag indent only when the tag image can really appear: tag type 1,
        // into-room type 1 to 3, and the publishing activity; every other message gets the normal
        // width.
        if (msg.getMsg_tag() != null && msg.getMsg_tag().getTag_type() == 1 && msg.getMsg_tag().getInto_room_type() <= 3 && context instanceof LivePublishActivity) {
            if (msg.isBeautiful()) {
                // Count = round(pixel width / width of one space in this TextView's paint); e.g.
                // (22dp + 57dp) at density 2 is 158px, and with a 7px space it rounds to 23
                // spaces. It is measured from the first view only, so a later text size change
                // does not update it.
                if (beautyTagIndentCount <= 0)
                    beautyTagIndentCount = Math.round((beautyWidth + tagWidth) / chatView.getPaint().measureText(" "));
                buildIndent(beautyTagIndentCount);
            } else {
                if (tagIndentCount <= 0)
                    tagIndentCount = Math.round(tagWidth / chatView.getPaint().measureText(" "));
                buildIndent(tagIndentCount);
            }
        } else {
            if (msg.isBeautiful()) {
                if (beautyIndentCount <= 0)
                    beautyIndentCount = Math.round((beautyWidth + normalWidth) / chatView.getPaint().measureText(" "));
                buildIndent(beautyIndentCount);
            } else {
                if (normalIndentCount <= 0)
                    normalIndentCount = Math.round(normalWidth / chatView.getPaint().measureText(" "));
                buildIndent(normalIndentCount);
            }
        }
    }

    /**
     * Resets indent first so a longer indent from the previous item never carries over.
     */
    private void buildIndent(int count) {
        indent = "";
        for (int j = 0; j < count; ++j) {
            indent += " ";
        }
    }

    private SpannableStringBuilder createIconSpannable(int resId) {
        SpannableStringBuilder spannable = new SpannableStringBuilder("icon");
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null)
            spannable.setSpan(new BitmapSpan(context, bitmap), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private SpannableStringBuilder prependTag(SpannableStringBuilder spannableBody, String tag) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(tag)) {
            switch (tag) {
                case "1":
                    spannable.append(tagPrefix1);
                    spannable.append(" ");
                    spannable.append(spannableBody);
                    return spannable;
                case "2":
                    spannable.append(tagPrefix2);
                    spannable.append(" ");
                    spannable.append(spannableBody);
                    return spannable;
                case "3":
                    spannable.append(tagPrefix3);
                    spannable.append(" ");
                    spannable.append(spannableBody);
                    return spannable;
            }
        }
        return spannableBody;
    }

    /**
     * Builds the colored line for a user message and also shows or hides the beauty and tag
     * images, which is why it takes the view holder. Span offsets rest on name.length() +
     * indent.length() marking where the phrase after the name begins.
     */
    private SpannableStringBuilder buildMessage(LiveChatViewHolder vh, Gpmsg msg) {
        String name = msg.getNickName();
        String type = msg.getType();
        String icon = msg.getIcon();
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Indent goes first so the text starts past the overlay icons; the name span below begins
        // at 0 and so covers these spaces too.
        builder.append(indent);

        // Null or empty fields become defaults so the equals calls and length arithmetic below
        // cannot hit null; an unnamed sender shows as "匿名".
        if (TextUtils.isEmpty(name))
            name = "匿名";
        if (TextUtils.isEmpty(type))
            type = "";
        if (TextUtils.isEmpty(icon))
            icon = "";

        // The guardian color wins over the VIP check; otherwise icon code "3" picks the VIP name
        // color and anything else the normal one.
        if (!type.equals("42") && !type.equals("44")) {//被踢出房间的场合不显示名字
            builder.append(name);

            //判断是否是守护，是的话使用守护的颜色
            if (msg.isIs_guardian()) {
                //有守护就设置守护的颜色
                builder.setSpan(guardianNameSpan, 0, name.length() + indent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (!"3".equals(icon)) { //判断是否是vip user
                builder.setSpan(normalNameSpan, 0, name.length() + indent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(vipNameSpan, 0, name.length() + indent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Set on every bind, including the GONE case, so a recycled holder does not keep a mark
        // from an earlier message.
        vh.beautyImage.setVisibility(msg.isBeautiful() ? View.VISIBLE : View.GONE);
        // The tag branches run only for a message with a tag inside the publishing activity;
        // everywhere else the tag image is hidden and the join line, for type "10", is plain "
        // 来了".
        if (msg.getMsg_tag() != null && context instanceof LivePublishActivity) {
            if (msg.getMsg_tag().getTag_type() == 1) {
                vh.msgTagImage.setVisibility(View.VISIBLE);
                switch (msg.getMsg_tag().getInto_room_type()) {
                    case 1:
                        vh.msgTagImage.setImageResource(R.drawable.ic_msg_tag_1);
                        break;
                    case 2:
                        vh.msgTagImage.setImageResource(R.drawable.ic_msg_tag_2);
                        break;
                    case 3:
                        vh.msgTagImage.setImageResource(R.drawable.ic_msg_tag_3);
                        break;
                    default:
                        vh.msgTagImage.setVisibility(View.GONE);
                        break;
                }
                // For tag type 1 on a join (type "10") the tag text replaces " 来了", and the join
                // color starts right after the name so it covers the tag.
                if (type.equals("10")) {
                    builder.append(" " + msg.getMsg_tag().getTag());//tag自带前空一格
                    if ("3".equals(icon)) { //判断是否是vip user
                        builder.setSpan(vipInSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        //设置普通加入聊天室的颜色
                        builder.setSpan(normalInSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else if (msg.getMsg_tag().getTag_type() == 2) {
                // Start of the tag text, saved so msgTagSpan covers just " " + tag and not the
                // name before it.
                int startIndex = builder.length();
                vh.msgTagImage.setVisibility(View.GONE);
                builder.append(" " + msg.getMsg_tag().getTag());//tag自带前空一格
                // The tag is added to name so that the name.length() + indent.length() offsets
                // used later start after the tag and do not color it again.
                name += " " + msg.getMsg_tag().getTag();
                // 设置tag的颜色
                builder.setSpan(msgTagSpan, startIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (type.equals("10")) {
                    builder.append(" 来了");
                    if ("3".equals(icon)) { //判断是否是vip user
                        builder.setSpan(vipInSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        //设置普通加入聊天室的颜色
                        builder.setSpan(normalInSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                // Tag types other than 1 and 2 show no tag image and only the plain join text.
                vh.msgTagImage.setVisibility(View.GONE);
                if (type.equals("10")) {
                    builder.append(" 来了");
                    if ("3".equals(icon)) { //判断是否是vip user
                        builder.setSpan(vipInSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        //设置普通加入聊天室的颜色
                        builder.setSpan(normalInSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } else {
            vh.msgTagImage.setVisibility(View.GONE);
            if (type.equals("10")) {
                builder.append(" 来了");
                if ("3".equals(icon)) { //判断是否是vip user
                    builder.setSpan(vipInSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    //设置普通加入聊天室的颜色
                    builder.setSpan(normalInSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        //消息类型对应的显示方式
        int msg_type = -1;
        // Turns the protocol type string into a local display code; an unknown type keeps -1 and
        // adds nothing after the name.
        switch (type) {
            case "1":
                //文本信息
                msg_type = 0;
                break;
            case "4":
                msg_type = 1;
                break;
            case "14":
                msg_type = 2;
                break;
            case "45":
                msg_type = 3;
                break;
            case "40":
                //贴纸礼物
                msg_type = 4;
                break;
            case "41":
                msg_type = 5;
                break;
            case "11":
                msg_type = 6;
                break;
            case "15":
                msg_type = 7;
                break;
            case "47":
                msg_type = 15;
                break;
            case "18":
                msg_type = 9; //设置管理员
                break;
            case "19":
                msg_type = 10;
                break;
            case "22":
                msg_type = 11;
                break;
            case "24":
                msg_type = 12;
                break;
            case "20": //系统消息界面特殊处理(only for theme 4)
                msg_type = 13;
                break;
            case "25":
                msg_type = 14;
                break;
            case "16":
                msg_type = 8;
                break;
            case "30":
                msg_type = 16;
                break;
            case "42":
                //被踢出房间
                msg_type = 17;
                break;
            case "44":
                //被踢出房间
                msg_type = 18;
                break;
            default:
                break;
        }

        switch (msg_type) {
            // Chat text: ":  " plus the body, colored from the end of the name to the end of the
            // line, with the guardian body color winning over the normal one.
            case 0: {
                //普通文本信息
                builder.append(":  " + msg.getBody());
                //判断是否是守护，是的话使用守护的颜色
                if (msg.isIs_guardian()) {
                    //有守护就设置守护的颜色
                    builder.setSpan(guardianBodySpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(normalBodySpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            break;

            // Types "4", "14" and "45" share one gift line, e.g. 3 of gift "花" gives " 送了3个[花]".
            case 1:
            case 2:
            case 3: {
                builder.append(" 送了" + msg.getGiftNumber() + "个[" + msg.getGiftName() + "]");
                //设置礼物颜色
                builder.setSpan(giftSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;

            // Sticker gifts read count and name from the sticker info, not from the gift fields.
            case 4: {
                builder.append(" 送了" + msg.getStickerInfo().getCount() + "个[" + msg.getStickerInfo().getName() + "]");
                builder.setSpan(giftSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;

            // Gift sent to another user: the receiver's nickname is followed directly by the
            // count, with no space between them.
            case 5: {
                builder.append(" 送给" + msg.getReceive_nickName() + msg.getGiftNumber() + "个[" + msg.getGiftName() + "]");
                builder.setSpan(giftSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;

            case 6: {
                builder.append(" 点亮了爱心");
                builder.setSpan(praiseSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;

            case 7: {
                builder.append(" 关注了主播");
                builder.setSpan(likeSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;

            case 8: {
                builder.append(" 分享了主播");
                builder.setSpan(shareSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;

            case 9: {
                builder.append(" 被设置为管理员");
                builder.setSpan(normalBodySpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;

            case 11:
                builder.append(" 发了一个红包");
                builder.setSpan(giftSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;

            case 12:
                builder.append(" 发了一个红包");
                builder.setSpan(giftSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;

            case 13: //系统消息界面特殊处理(only for theme 4)
                // Only theme 4 adds text, and its gift color starts at 0 so it recolors the indent
                // and name as well.
                if (msg.getTheme() == 4) {
                    builder.append(" 发了一个红包");
                    builder.setSpan(giftSpan, 0, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            case 14: {
                builder.append(" " + msg.getBody());
                builder.setSpan(giftSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;

            case 15: {
                builder.append(msg.getBody());
                builder.setSpan(praiseSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;

            case 16: { //升级消息
                builder.append(" " + msg.getBody());
                builder.setSpan(levelUpSpan, name.length() + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;

            // Kick-out messages never appended a name, so the span starts right after the indent
            // and covers only the body.
            case 17:
            case 18:
                builder.append(msg.getBody());
                builder.setSpan(kickoutSpan, 0 + indent.length(), builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }

        // The finished line; every span is SPAN_EXCLUSIVE_EXCLUSIVE, so text added at a span's
        // edges does not take on its color.
        return builder;


    }

    /**
     * The cast holds because onCreateViewHolder always returns a LiveChatViewHolder, whatever the
     * view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChatItem((LiveChatViewHolder) holder, position);

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChatViewHolder(parent, viewType);
    }
    /**
     * Looks up the row views once so binding does not call findViewById again on recycled rows.
     */
    class LiveChatViewHolder extends RecyclerView.ViewHolder {
        TextView chatText;
        FrameLayout root;
        LiveIconLayout iconLayout;
        ImageView msgTagImage;
        ImageView beautyImage;
        LiveLevelLayout levelLayout;

        public LiveChatViewHolder(View v) {
            super(v);
            chatText = (TextView) v.findViewById(R.id.etv_chat);
            root = (FrameLayout) v.findViewById(R.id.root);
            iconLayout = (LiveIconLayout) v.findViewById(R.id.ll_icon);
            msgTagImage = (ImageView) v.findViewById(R.id.iv_msg_tag);
            beautyImage = (ImageView) v.findViewById(R.id.iv_liang);
            levelLayout = (LiveLevelLayout) v.findViewById(R.id.ll_level);
        }
    }
    /**
     * Every view type gets the same layout; viewType is not used.
     */
    public LiveChatViewHolder createChatViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_live_chat, parent, false);
        LiveChatViewHolder viewHolder = new LiveChatViewHolder(convertView);
        return viewHolder;
    }

    /**
     * Binds one entry in a set order: indent and background first, then one of three content
     * branches, then the click listener.
     */
    public void bindChatItem(LiveChatViewHolder vh, int position) {
        // 聊天
        final LiveChat chat = (LiveChat) getItem(position);

        Gpmsg msg = chat.getGpmsg();
        final String icon = msg.getIcon();
        final int uid = StringUtils.toInt(msg.getUid());

        // Must come before buildMessage and the notice branch, which both copy the indent field
        // this call sets.
        applyIndent(vh.chatText, msg);
        setBubbleBackground(vh.itemView, msg);
        // notice
        if (1 == chat.getTextType()) {
            // Text type 1 is a notice: indent plus body, all in the notice color, shown with icon
            // type "1" and with the level, beauty and tag views hidden.
            SpannableStringBuilder content = new SpannableStringBuilder();
            content.append(indent);
            content.append(msg.getBody());
            content.setSpan(noticeSpan, 0, content.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.beautyImage.setVisibility(View.GONE);
            vh.iconLayout.setIconType("1");
            vh.chatText.setText(content);
            vh.iconLayout.setVisibility(View.VISIBLE);
            vh.levelLayout.setVisibility(View.GONE);
            vh.msgTagImage.setVisibility(View.GONE);
        } else if ("1".equals(icon) || "2".equals(icon) || "4".equals(icon)) {
            // Icon codes "1", "2" and "4" show the icon layout in place of the level layout next
            // to the message.
            vh.iconLayout.setIconType(icon);
            SpannableStringBuilder content = buildMessage(vh, msg);
            vh.chatText.setText(content);
            vh.iconLayout.setVisibility(View.VISIBLE);
            vh.levelLayout.setVisibility(View.GONE);
        }
        // user
        else {
            // Any other sender gets a level badge built from its grade, level and medal fields
            // through a fresh UserGradeInfo.
            int id = StringUtils.toInt(chat.getGpmsg().getGrade());
            int lv = StringUtils.toInt(chat.getGpmsg().getLevel());
            String medal = chat.getGpmsg().getMedal();
            UserGradeInfo grade = new UserGradeInfo();
            grade.setId(id);
            grade.setLv(lv);
            grade.setMedal_image(medal);
            vh.levelLayout.bindGrade(grade, application);
            SpannableStringBuilder content = buildMessage(vh, msg);
            vh.chatText.setText(content);
            vh.iconLayout.setVisibility(View.GONE);
            vh.levelLayout.setVisibility(View.VISIBLE);
        }
        // A new listener replaces the old one on each bind, so it always acts on the uid of the
        // message now shown.
        vh.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a positive uid opens anything; when the activity's input has focus, a tap
                // just hides the soft keyboard instead of opening the user card.
                if (chat == null || uid > 0) {
                    if (((BaseLiveActivity) context).inputFocused)
                        ((BaseLiveActivity) context).hideSoftInput();
                    else
                        ((BaseLiveActivity) context).showUserCard(uid);
                }
            }
        });
    }
}
