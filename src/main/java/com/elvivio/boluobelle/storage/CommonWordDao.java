/*
 * Keeps every table behind two static fields set by init, so init must run, again on each sign-in,
 * before any other call, or the calls throw on the null database. Writes go through insert and
 * execute, which turn SQLite errors into DbException. saveMessage and saveNotice skip known ids
 * and saveSession files each conversation. getMessages then joins session, message and notify rows
 * into list rows by parsing the stored JSON in toRow.
 */
package com.elvivio.boluobelle.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elvivio.boluobelle.entity.MessageListInfo;
import com.elvivio.boluobelle.entity.db.TbCommonWord;
import com.elvivio.boluobelle.entity.db.TbMessage;
import com.elvivio.boluobelle.entity.db.TbNotify;
import com.elvivio.boluobelle.json.JsonNode;
import com.elvivio.boluobelle.json.JsonParser;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's local store: common words, chat messages, the conversation list (sessions)
 * and notices, in one SQLite database per uid. A message belongs to the session of the other
 * party, or of the group it was sent to. Session flags: "0" chat, "6" new contact, "8" group, "4"
 * the notices ("1"); the new contacts are shown together under session "2".
 */
public class CommonWordDao {

    /**
     * Replaced by each init, so all later calls read and write the database of the last uid given.
     */
    private static SQLiteDatabase db;
    /**
     * The signed-in user's id; it decides which side of a message is the other party and whether a
     * message starts read.
     */
    private static String uid;

    public static void init(String uid, Context context) {
        CommonWordDao.uid = uid;
        // One file per uid: uid "42" opens "user_42.db" in the app's private database folder.
        db = context.openOrCreateDatabase("user_" + uid + ".db", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS lets init run on every sign-in without touching existing rows or columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS common_word (id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS message (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT, from_jid TEXT, to_jid TEXT, jid TEXT, message TEXT, special INTEGER, is_read INTEGER, dateline INTEGER)");
        // jid is the primary key, so a conversation has at most one session row; saveSession
        // relies on this to choose between insert and update.
        db.execSQL("CREATE TABLE IF NOT EXISTS session (jid TEXT PRIMARY KEY, flag TEXT, top INTEGER DEFAULT 0, dateline INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS notify (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT, from_jid TEXT, to_jid TEXT, type TEXT, message TEXT, is_read INTEGER, dateline INTEGER)");
    }

    /**
     * Duplicates are not checked, so saving the same word twice stores two rows, and deleteWord
     * then removes both.
     */
    public static void save(TbCommonWord word) throws DbException {
        ContentValues values = new ContentValues();
        values.put("word", word.getWord());
        insert("common_word", values);
    }

    public static void deleteWord(String word) {
        db.delete("common_word", "word = ?", new String[]{word});
    }

    /**
     * False when a message with this id is already stored.
     */
    public static boolean saveMessage(String msgId, String from, String toId, String json) throws DbException {
        return saveMessage(msgId, from, toId, json, 0);
    }

    public static boolean saveSpecialMessage(String msgId, String from, String toId, String json) throws DbException {
        return saveMessage(msgId, from, toId, json, 1);
    }

    private static boolean saveMessage(String msgId, String from, String toId, String json, int special) throws DbException {
        // A null msgId skips the duplicate check, so messages without an id are always stored.
        if (msgId != null && findMessage(msgId) != null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("msg_id", msgId);
        values.put("from_jid", from);
        values.put("to_jid", toId);
        // The session key: a message sent to this user, or with no receiver, files under the
        // sender, and one sent elsewhere files under the receiver. With uid "7", from "9" to "7"
        // gives "9", and from "7" to "9" also gives "9".
        values.put("jid", toId == null || toId.equals(uid) ? from : toId);
        values.put("message", json);
        values.put("special", special);
        // The user's own messages start read, so they never add to unread counts.
        values.put("is_read", uid.equals(from) ? 1 : 0);
        values.put("dateline", System.currentTimeMillis());
        insert("message", values);
        return true;
    }

    public static TbMessage findMessage(String msgId) {
        return toMessage(db.rawQuery("SELECT message FROM message WHERE msg_id = ?", new String[]{msgId}));
    }

    /**
     * The messages of a session, oldest first.
     */
    public static List<TbMessage> getChatMessages(String jid) {
        List<TbMessage> list = new ArrayList<>();
        // Ordering by the autoincrement id gives storing order, which is arrival order rather than
        // send time.
        Cursor cursor = db.rawQuery("SELECT message FROM message WHERE jid = ? ORDER BY id", new String[]{jid});
        while (cursor.moveToNext()) {
            TbMessage message = new TbMessage();
            message.setMessage(cursor.getString(0));
            list.add(message);
        }
        cursor.close();
        return list;
    }

    public static TbMessage getLatestChat(String jid) {
        return toMessage(db.rawQuery("SELECT message FROM message WHERE jid = ? ORDER BY id DESC LIMIT 1", new String[]{jid}));
    }

    public static TbMessage getLatestGroupChat(String jid) {
        // Group messages file under the group jid just as chats file under the other party, so one
        // lookup serves both.
        return getLatestChat(jid);
    }

    public static int getUnreadCount(String jid) {
        return count("SELECT COUNT(*) FROM message WHERE jid = ? AND is_read = 0", jid);
    }

    public static int getUnreadMessageCount() {
        // Counts the messages of every session, new contacts included; notices are not counted.
        return count("SELECT COUNT(*) FROM message WHERE is_read = 0");
    }

    /**
     * The unread friend-circle notices (type 1).
     */
    public static int getUnreadFriendCount() {
        return count("SELECT COUNT(*) FROM notify WHERE type = ? AND is_read = 0", "1");
    }

    public static void deleteMessages(String jid) {
        db.delete("message", "jid = ?", new String[]{jid});
    }

    /**
     * Moves the session to the top of the list. A chat ("0") stays a chat when a new-contact
     * message ("6") comes. True when the session is a new contact.
     */
    public static boolean updateSession(String jid, String flag) throws DbException {
        // A null top leaves the pinned state of an existing row unchanged, and a new row gets the
        // column default 0.
        return saveSession(jid, flag, null);
    }

    /**
     * As updateSession; top pins the session above the others.
     */
    public static boolean updateSessionWithFlag(String jid, String flag, boolean top) throws DbException {
        return saveSession(jid, flag, top ? 1 : 0);
    }

    private static boolean saveSession(String jid, String flag, Integer top) throws DbException {
        if (jid == null) {
            return false;
        }
        Cursor cursor = db.rawQuery("SELECT flag FROM session WHERE jid = ?", new String[]{jid});
        String old = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        // Only the step from "0" to "6" is refused, and any other flag replaces the old one: old
        // "0" with flag "6" keeps "0", while old "6" with flag "0" becomes "0".
        String newFlag = "0".equals(old) && "6".equals(flag) ? old : flag;
        ContentValues values = new ContentValues();
        values.put("flag", newFlag);
        // Every call refreshes the time, which orders the list in getMessages.
        values.put("dateline", System.currentTimeMillis());
        if (top != null) {
            values.put("top", top);
        }
        if (old == null) {
            values.put("jid", jid);
            insert("session", values);
        } else {
            db.update("session", values, "jid = ?", new String[]{jid});
        }
        // Reports the flag actually stored, so a chat that got a new-contact message returns
        // false.
        return "6".equals(newFlag);
    }

    /**
     * unread 0 marks the session's messages read; for the notice session "1", the notices of
     * noticeType.
     */
    public static void updateMessageList(String jid, int unread, String noticeType) throws DbException {
        // For the notice session only the notices of noticeType change: unread 0 gives is_read 1,
        // and any other value gives 0.
        if ("1".equals(jid)) {
            execute("UPDATE notify SET is_read = ? WHERE type = ?", unread == 0 ? 1 : 0, noticeType);
        } else {
            updateReadStatus(jid, unread);
        }
    }

    /**
     * unread 0 marks the session's messages read; for the notice session "1", every notice.
     */
    public static void updateReadStatus(String jid, int unread) throws DbException {
        if ("1".equals(jid)) {
            execute("UPDATE notify SET is_read = ?", unread == 0 ? 1 : 0);
        } else {
            // Sets every message of the session, the user's own included, so unread 1 also marks
            // sent messages unread.
            execute("UPDATE message SET is_read = ? WHERE jid = ?", unread == 0 ? 1 : 0, jid);
        }
    }

    public static void deleteSession(String jid) {
        db.delete("session", "jid = ?", new String[]{jid});
    }

    /**
     * The conversation list, pinned and latest first: a row per chat, group and the notices, and
     * one row (session "2") for all new contacts.
     */
    public static ArrayList<MessageListInfo> getMessages() {
        ArrayList<MessageListInfo> rows = new ArrayList<>();
        boolean newContacts = false;
        // Pinned rows (top 1) come first, then the most recently updated sessions.
        Cursor cursor = db.rawQuery("SELECT jid, flag FROM session ORDER BY top DESC, dateline DESC", null);
        while (cursor.moveToNext()) {
            String jid = cursor.getString(0);
            String flag = cursor.getString(1);
            if ("6".equals(flag)) {
                // Only the first new-contact session met adds a row and later ones are skipped, so
                // all new contacts share one row placed where the first of them sorts.
                if (!newContacts) {
                    newContacts = true;
                    MessageListInfo row = getNewContact();
                    // Replaces the 0 that getNewContact sets with the unread messages of all
                    // new-contact sessions together.
                    row.setUnreadNum(getNewContactUnread());
                    if (row.getName() != null && row.getBody() != null) {
                        // Name "A" and body "hi" become body "A:hi", and the name is then
                        // overwritten with the fixed label.
                        row.setBody(row.getName() + ":" + row.getBody());
                    }
                    row.setName("新联系人");
                    rows.add(row);
                }
            } else if ("1".equals(jid)) {
                TbNotify latest = getLatestNotify();
                // Name and body come from the latest notice's JSON; the unread count toRow took
                // from messages is replaced next by the unread notices of every type.
                MessageListInfo row = toRow(jid, Integer.parseInt(flag), latest == null ? null : latest.getMessage());
                row.setUnreadNum(count("SELECT COUNT(*) FROM notify WHERE is_read = 0"));
                rows.add(row);
            } else {
                TbMessage latest = getLatestChat(jid);
                rows.add(toRow(jid, Integer.parseInt(flag), latest == null ? null : latest.getMessage()));
            }
        }
        cursor.close();
        return rows;
    }

    /**
     * The row of the latest new contact, as session "2"; an empty one when there is none.
     */
    public static MessageListInfo getNewContact() {
        Cursor cursor = db.rawQuery("SELECT jid FROM session WHERE flag = ? ORDER BY dateline DESC LIMIT 1", new String[]{"6"});
        String jid = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        TbMessage latest = jid == null ? null : getLatestChat(jid);
        // The grouped row is id "2" with msgtype 5, and its text comes from the latest contact's
        // newest message. The count toRow took for jid "2" is reset to 0, and getMessages sets the
        // real total.
        MessageListInfo row = toRow("2", 5, latest == null ? null : latest.getMessage());
        row.setUnreadNum(0);
        return row;
    }

    /**
     * A row (type 6) per new contact, latest first.
     */
    public static ArrayList<MessageListInfo> getNewContacts() {
        ArrayList<MessageListInfo> rows = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT jid FROM session WHERE flag = ? ORDER BY dateline DESC", new String[]{"6"});
        while (cursor.moveToNext()) {
            // Each row keeps its own unread count, which toRow takes from that contact's messages.
            TbMessage latest = getLatestChat(cursor.getString(0));
            rows.add(toRow(cursor.getString(0), 6, latest == null ? null : latest.getMessage()));
        }
        cursor.close();
        return rows;
    }

    public static boolean isNewContact(String jid) {
        return count("SELECT COUNT(*) FROM session WHERE jid = ? AND flag = ?", jid, "6") > 0;
    }

    public static int getNewContactUnread() {
        // One query over all new-contact sessions: 2 unread from one and 3 from another give 5.
        return count("SELECT COUNT(*) FROM message WHERE is_read = 0 AND jid IN (SELECT jid FROM session WHERE flag = ?)", "6");
    }

    public static void deleteNewContacts() {
        // Messages go first because the subquery needs the flag "6" session rows that the next
        // delete removes.
        db.delete("message", "jid IN (SELECT jid FROM session WHERE flag = ?)", new String[]{"6"});
        // Also drops any session row stored under the grouped id "2".
        db.delete("session", "flag = ? OR jid = ?", new String[]{"6", "2"});
    }

    /**
     * Builds one list row; when JsonParser.parse gives no node, only id, type and unread count are
     * set.
     */
    private static MessageListInfo toRow(String jid, int msgtype, String json) {
        MessageListInfo row = new MessageListInfo();
        row.setId(jid);
        row.setIn_jid(jid);
        row.setMsgtype(msgtype);
        // Counts unread messages filed under jid; callers replace it for the notice and grouped
        // rows.
        row.setUnreadNum(getUnreadCount(jid));
        JsonNode node = JsonParser.parse(json, "utf-8");
        if (node != null) {
            // The other party: the group, or the receiver of the user's own chat messages, else the sender.
            JsonNode user = node.getChild(uid.equals(node.getString("from")) || msgtype == 8 ? "receive" : "send");
            if (user != null) {
                row.setName(user.getString("nickname"));
                row.setAvatar(user.getString("avatar"));
                row.setIcon(user.getString("icon"));
            }
            JsonNode msg = node.getChild("msg");
            if (msg != null) {
                row.setBody(msg.getString("body"));
            }
            // The dateline is copied as the string in the JSON, not the local time the row was
            // stored.
            row.setDateline(node.getString("dateline"));
        }
        return row;
    }

    public static void saveNotice(String msgId, String from, String toId, String json, int type) throws DbException {
        // As with messages, a known msgId is ignored silently and a null one is always stored.
        if (msgId != null && findNotify(msgId) != null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("msg_id", msgId);
        values.put("from_jid", from);
        values.put("to_jid", toId);
        // Stored as text, so queries match types as strings: type 1 is found by "1".
        values.put("type", String.valueOf(type));
        values.put("message", json);
        values.put("is_read", 0);
        values.put("dateline", System.currentTimeMillis());
        insert("notify", values);
    }

    public static TbNotify findNotify(String msgId) {
        // Limit "1" together with the id-descending order gives the newest match.
        return first(notifies("msg_id = ?", new String[]{msgId}, "1"));
    }

    /**
     * The latest notice of a type.
     */
    public static TbNotify getNotify(String type) {
        return first(notifies("type = ?", new String[]{type}, "1"));
    }

    /**
     * The latest notice from a sender.
     */
    public static TbNotify findLatestNotify(String uid) {
        return first(notifies("from_jid = ?", new String[]{uid}, "1"));
    }

    public static TbNotify getLatestNotify() {
        return first(notifies(null, null, "1"));
    }

    /**
     * One page (from 1) of the notices, latest first.
     */
    public static List<TbNotify> queryNotifies(int page, int pageSize) {
        // Builds SQLite's "offset,count" limit: page 3 with size 20 gives "40,20", skipping 40
        // rows.
        return notifies(null, null, (page - 1) * pageSize + "," + pageSize);
    }

    /**
     * The notices of a type, latest first.
     */
    public static List<TbNotify> queryNotifies(String type) {
        return notifies("type = ?", new String[]{type}, null);
    }

    public static int getNoticeUnreadCount(String type) {
        return count("SELECT COUNT(*) FROM notify WHERE type = ? AND is_read = 0", type);
    }

    /**
     * Marks the notices of a type read.
     */
    public static void clearNotify(String type) throws DbException {
        // Only ever sets is_read to 1; updateMessageList can also set it back to 0.
        execute("UPDATE notify SET is_read = 1 WHERE type = ?", type);
    }

    public static void clearNotifies() throws DbException {
        execute("DELETE FROM notify");
    }

    public static void deleteNotify(String msgId) {
        db.delete("notify", "msg_id = ?", new String[]{msgId});
    }

    public static void deleteNotifyById(String id) throws DbException {
        execute("DELETE FROM notify WHERE id = ?", id);
    }

    public static void deleteNotices(String noticeType) {
        db.delete("notify", "type = ?", new String[]{noticeType});
    }

    private static List<TbNotify> notifies(String selection, String[] args, String limit) {
        List<TbNotify> list = new ArrayList<>();
        Cursor cursor = db.query("notify", new String[]{"message", "is_read"}, selection, args, null, null, "id DESC", limit);
        while (cursor.moveToNext()) {
            TbNotify notify = new TbNotify();
            notify.setMessage(cursor.getString(0));
            notify.setIsRead(cursor.getInt(1));
            list.add(notify);
        }
        cursor.close();
        return list;
    }

    private static TbNotify first(List<TbNotify> list) {
        // Null for an empty list, so the find and latest methods return null when nothing matches.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Closes the cursor it is given, so callers pass a fresh query and never reuse it.
     */
    private static TbMessage toMessage(Cursor cursor) {
        TbMessage message = null;
        if (cursor.moveToFirst()) {
            message = new TbMessage();
            message.setMessage(cursor.getString(0));
        }
        cursor.close();
        return message;
    }

    private static int count(String sql, String... args) {
        Cursor cursor = db.rawQuery(sql, args);
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    /**
     * insertOrThrow raises SQLException on a failed insert instead of returning -1, so failures
     * reach callers as DbException.
     */
    private static void insert(String table, ContentValues values) throws DbException {
        try {
            db.insertOrThrow(table, null, values);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static void execute(String sql, Object... args) throws DbException {
        try {
            // Values go in as bind arguments, so type and jid strings need no quoting.
            db.execSQL(sql, args);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }
}
