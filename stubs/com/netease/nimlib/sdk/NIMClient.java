// Stand-in for NetEase IM (NIM) SDK com.netease.nimlib.sdk.NIMClient: entry point to the in-process message relay.
package com.netease.nimlib.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * getService returns one instance per service class. The services relay messages inside this
 * process only (see {@link NimRelay}): a chat-room message reaches the room's receive observers
 * while the room is entered, a P2P message addressed to the logged-in account reaches the
 * MsgServiceObserve receive observers, and every sent message is reported to the status observers
 * with status success. Callbacks and observers run on the main looper.
 *
 * Test hooks (static, on NimRelay):
 * - NimRelay.injectP2PMessage(fromAccount, content): a message from another account to the
 *   logged-in account.
 * - NimRelay.injectTeamMessage(fromAccount, teamId, content): a team message from another member.
 * - NimRelay.injectChatRoomMessage(roomId, fromAccount, content, remoteExtension): a message from
 *   another member of an entered room.
 * - NimRelay.kickOut(): logs the account out and tells online-status observers KICKOUT.
 * - NimRelay.getLoggedInAccount(), NimRelay.reset().
 */
public class NIMClient {

    /**
     * Process start. With a stored account the SDK logs it in again by itself (as login does);
     * options are not used here.
     */
    public static void init(android.content.Context context, com.netease.nimlib.sdk.auth.LoginInfo loginInfo, Object options) {
        if (loginInfo != null) {
            NimRelay.login(loginInfo.getAccount());
        }
    }

    private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                service = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("not a NIM service: " + clazz, e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }
}
