/*
 * Reuses ChatActivity's screen, adapter and sending path for a group. It changes only where
 * messages go, the tag they carry, the row type reported on finish, and how received messages are
 * matched to the open screen.
 */
package com.elvivio.boluobelle.activity.message;

import com.elvivio.boluobelle.entity.MessageInfo;

import java.lang.ref.WeakReference;

/**
 * 群聊: the conversation of one group (extra "uid" = the group id), as ChatActivity; its messages
 * go out as team messages tagged "tmmsg" and are stored under the group.
 */
public class ChatGroupActivity extends ChatActivity {

    /**
     * Kept apart from ChatActivity.current, so group and private messages never reach the other
     * kind of screen.
     */
    private static WeakReference<ChatGroupActivity> current;

    /**
     * A group message MessageManager received and stored (fromJid is its sender): shown when
     * its group is open.
     */
    public static void appendMessage(MessageInfo info, int fromJid) {
        ChatGroupActivity chat = current == null ? null : current.get();
        // Matched on the message's recipient, which is the group id, not on the sender; fromJid is
        // not read.
        if (chat != null && info != null && !chat.isFinishing() && chat.uid.equals(info.getTo())) {
            chat.onReceive(info);
        }
    }

    @Override
    protected void setCurrent(boolean open) {
        if (open) {
            current = new WeakReference<ChatGroupActivity>(this);
        } else if (current != null && current.get() == this) {
            current = null;
        }
    }

    @Override
    protected int getMsgType() {
        return 8;
    }

    @Override
    protected String getTag() {
        return "tmmsg";
    }

    @Override
    protected void sendContent(String content) {
        mApplication.connectionHelper.sendTeamMessage(content, uid, true);
    }
}
