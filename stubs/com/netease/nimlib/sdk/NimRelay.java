// Stand-in for NetEase IM (NIM) SDK: the in-process relay behind the stand-in services (no such class in the SDK), with the test hooks.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State shared by the stand-in services: the logged-in account, the entered chat rooms and the
 * registered observers. All observers and request callbacks are called on the main looper.
 * One process holds one logged-in account, so only messages addressed to it (or to a room it
 * has entered) are delivered; a team message sent from here goes to no one else in the process.
 */
public final class NimRelay {

    private static String account;
    private static final Set<String> rooms = new HashSet<String>();

    public static final List<Observer<StatusCode>> onlineStatusObservers = new ArrayList<Observer<StatusCode>>();
    public static final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<Observer<List<IMMessage>>>();
    public static final List<Observer<IMMessage>> statusObservers = new ArrayList<Observer<IMMessage>>();
    public static final List<Observer<List<ChatRoomMessage>>> roomObservers = new ArrayList<Observer<List<ChatRoomMessage>>>();
    /** Test hook: the chat-room messages sent from this process, in order (the sender gets no echo). */
    public static final List<ChatRoomMessage> roomSent = new ArrayList<ChatRoomMessage>();

    private NimRelay() {
    }

    // ---- test hooks ----

    /** A P2P message from fromAccount to the logged-in account. Returns false when no one is logged in. */
    public static boolean injectP2PMessage(String fromAccount, String content) {
        String to = getLoggedInAccount();
        if (to == null) {
            return false;
        }
        deliver(new IMMessage(SessionTypeEnum.P2P, fromAccount, fromAccount, content));
        return true;
    }

    /** A team message from fromAccount in team teamId. Returns false when no one is logged in. */
    public static boolean injectTeamMessage(String fromAccount, String teamId, String content) {
        if (getLoggedInAccount() == null) {
            return false;
        }
        deliver(new IMMessage(SessionTypeEnum.Team, teamId, fromAccount, content));
        return true;
    }

    /** A chat-room message from fromAccount; delivered only while the room is entered. */
    public static boolean injectChatRoomMessage(String roomId, String fromAccount, String content,
                                                Map<String, Object> remoteExtension) {
        if (!isInRoom(roomId)) {
            return false;
        }
        deliverToRoom(new ChatRoomMessage(roomId, fromAccount, content, remoteExtension));
        return true;
    }

    /** Logs the account out and tells the online-status observers KICKOUT. */
    public static void kickOut() {
        logout();
        notifyOnlineStatus(StatusCode.KICKOUT);
    }

    public static synchronized String getLoggedInAccount() {
        return account;
    }

    /** Logs out and forgets every observer. */
    public static void reset() {
        logout();
        synchronized (NimRelay.class) {
            onlineStatusObservers.clear();
            receiveObservers.clear();
            statusObservers.clear();
            roomObservers.clear();
            roomSent.clear();
        }
    }

    // ---- used by the services ----

    public static synchronized void login(String acc) {
        account = acc;
    }

    public static synchronized void logout() {
        account = null;
        rooms.clear();
    }

    public static synchronized boolean enterRoom(String roomId) {
        if (account == null) {
            return false;
        }
        rooms.add(roomId);
        return true;
    }

    public static synchronized void exitRoom(String roomId) {
        rooms.remove(roomId);
    }

    public static synchronized boolean isInRoom(String roomId) {
        return roomId != null && rooms.contains(roomId);
    }

    public static <T> void observe(List<T> list, T observer, boolean register) {
        synchronized (NimRelay.class) {
            if (register) {
                if (!list.contains(observer)) {
                    list.add(observer);
                }
            } else {
                list.remove(observer);
            }
        }
    }

    public static void notifyOnlineStatus(StatusCode code) {
        for (Observer<StatusCode> o : snapshot(onlineStatusObservers)) {
            post(o, code);
        }
    }

    /** A sent P2P or team message: reported as sent, and delivered when addressed to the logged-in account. */
    public static boolean send(IMMessage message) {
        String from = getLoggedInAccount();
        if (from == null) {
            message.setStatus(MsgStatusEnum.fail);
            return false;
        }
        message.setFromAccount(from);
        message.setStatus(MsgStatusEnum.success);
        for (Observer<IMMessage> o : snapshot(statusObservers)) {
            post(o, message);
        }
        if (message.getSessionType() == SessionTypeEnum.P2P && from.equals(message.getSessionId())) {
            deliver(new IMMessage(SessionTypeEnum.P2P, from, from, message.getContent()));
        }
        return true;
    }

    /** A sent chat-room message: accepted while the room is entered; as in the SDK, the sender's own observers don't get it back. */
    public static boolean sendToRoom(ChatRoomMessage message) {
        String from = getLoggedInAccount();
        if (from == null || !isInRoom(message.getSessionId())) {
            message.setStatus(MsgStatusEnum.fail);
            return false;
        }
        message.setFromAccount(from);
        message.setStatus(MsgStatusEnum.success);
        synchronized (NimRelay.class) {
            roomSent.add(message);
        }
        return true;
    }

    private static void deliver(IMMessage message) {
        message.setStatus(MsgStatusEnum.success);
        List<IMMessage> list = Collections.singletonList(message);
        for (Observer<List<IMMessage>> o : snapshot(receiveObservers)) {
            post(o, list);
        }
    }

    private static void deliverToRoom(ChatRoomMessage message) {
        message.setStatus(MsgStatusEnum.success);
        List<ChatRoomMessage> list = Collections.singletonList(message);
        for (Observer<List<ChatRoomMessage>> o : snapshot(roomObservers)) {
            post(o, list);
        }
    }

    private static synchronized <T> List<T> snapshot(List<T> list) {
        return new ArrayList<T>(list);
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static <T> void post(final Observer<T> observer, final T event) {
        main().post(new Runnable() {
            @Override
            public void run() {
                observer.onEvent(event);
            }
        });
    }

    /** A future that has already succeeded with value; its callback runs on the main looper. */
    public static <T> AbortableFuture<T> succeeded(final T value) {
        return new AbortableFuture<T>() {
            @Override
            public void setCallback(final RequestCallback<T> callback) {
                if (callback != null) {
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(value);
                        }
                    });
                }
            }
        };
    }

    /** A future that has already failed with code; its callback runs on the main looper. */
    public static <T> AbortableFuture<T> failed(final int code) {
        return new AbortableFuture<T>() {
            @Override
            public void setCallback(final RequestCallback<T> callback) {
                if (callback != null) {
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(code);
                        }
                    });
                }
            }
        };
    }
}
