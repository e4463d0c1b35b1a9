/*
 * Builds the JSON for one room message and hands it to the connection helper for the live's chat
 * room. A text body first has its filtered words replaced with "*" using a fresh
 * SensitiveWordFilter. Next come the sender fields, then the body and at_uids, then the message
 * envelope with a new id and the time in seconds. The result is wrapped under "gpmsg" and sent to
 * activity.liveId2. The caller's Gpmsg is changed in place, so the caller later sees the masked
 * body.
 */
package com.elvivio.boluobelle.common;

import android.text.TextUtils;

import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.utils.SensitiveWordFilter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Sends a room message (chat text, danmu, praise) to the live's chat room as the tagged "gpmsg"
 * JSON that GpmsgParser reads back on the receiving side. The line is not added to the sender's
 * own chat list here; the callers do that, after its bad words are masked here.
 */
public class MessageSender {

    public static void send(Gpmsg msg, BaseLiveActivity activity) {
        // A null or empty body skips the filter, so messages with no text go out unchanged.
        if (!TextUtils.isEmpty(msg.getBody())) {
            // Built per text message, so a bad-word list MainActivity downloaded since is used too.
            SensitiveWordFilter filter = new SensitiveWordFilter(activity);
            // When the filter has no word map, the body is sent as typed.
            if (filter.sensitiveWordMap != null) {
                msg.setBody(filter.replaceSensitiveWords(msg.getBody(), SensitiveWordFilter.MaxMatchType, "*"));
            }
        }
        try {
            JSONObject send = new JSONObject();
            send.put("uid", msg.getUid());
            send.put("nickname", msg.getNickName());
            send.put("avatar", msg.getAvatar());
            send.put("role_id", msg.getRole_id());
            send.put("icon", msg.getIcon());
            send.put("grade", msg.getGrade());
            send.put("level", msg.getLevel());
            send.put("uidx", msg.getUidx());
            send.put("medal_image", msg.getMedal());
            // Both flags are sent as the text "true" or "false", not as JSON booleans.
            send.put("beautiful", "" + msg.isBeautiful());
            send.put("is_guardian", "" + msg.isIs_guardian());
            JSONObject body = new JSONObject();
            body.put("body", msg.getBody());
            body.put("at_uids", msg.getAt_uids());
            JSONObject gpmsg = new JSONObject();
            // Every send gets a new random id, so two identical texts still carry different ids.
            gpmsg.put("id", UUID.randomUUID().toString());
            // Milliseconds are divided down to whole seconds and sent as text: 12345678 ms gives
            // "12345".
            gpmsg.put("dateline", "" + System.currentTimeMillis() / 1000);
            gpmsg.put("from", msg.getFrom());
            gpmsg.put("to", msg.getTo());
            gpmsg.put("type", msg.getType());
            gpmsg.put("send", send);
            gpmsg.put("msg", body);
            // The praise count is also sent as text, inside its own object.
            gpmsg.put("praise", new JSONObject().put("num", "" + msg.getPraiseNum()));
            activity.mApplication.connectionHelper.sendChatRoomMessage(new JSONObject().put("gpmsg", gpmsg).toString(),
                    activity.liveId2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
