// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.msg.model.IMMessage: a text message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** sessionId is the other account (P2P), the team id (Team) or the room id (ChatRoom). */
public class IMMessage {

    private final SessionTypeEnum sessionType;
    private final String sessionId;
    private final String content;
    private String fromAccount;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private String pushContent;
    private CustomMessageConfig config;

    /**
     * Unlike the NIM SDK, where IMMessage is an interface whose messages come from MessageBuilder,
     * this stub has a public constructor that any code can call directly.
     */
    public IMMessage(SessionTypeEnum sessionType, String sessionId, String fromAccount, String content) {
        this.sessionType = sessionType;
        this.sessionId = sessionId;
        this.fromAccount = fromAccount;
        this.content = content;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getContent() {
        return content;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public CustomMessageConfig getConfig() {
        return config;
    }

    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }
}
