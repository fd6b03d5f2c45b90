/*
 * Data access for chat messages stored in WCDB tables, spread by session id over 32 tables named
 * chat_record_0 to chat_record_31. Each call that receives a session id first runs setTableName,
 * which writes the shared tableName field, and only then runs its insert, update, delete or query
 * against that table. getInstance must be called before any other method, because it loads the
 * static db handle from MgWcdbManager. Writes run inside a transaction. Reads return an empty list
 * or an empty MgImMessage, never null, when the database is closed or nothing matches.
 */
package com.cyvenor.im.sdk.base.dao;

import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.im.sdk.base.bean.MgImLoadMsgSessionsOptions;
import com.cyvenor.im.sdk.base.dao.entity.DBMgImMessage;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.base.dao.entity.MgImSession;
import com.cyvenor.im.sdk.base.db_manager.MgWcdbManager;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.tencent.wcdb.base.WCDBException;
import com.tencent.wcdb.core.Database;
import com.tencent.wcdb.core.Handle;
import com.tencent.wcdb.core.Transaction;
import com.tencent.wcdb.winq.Order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A lazily created singleton; the database handle and the selected table live in fields, so every
 * call depends on the state left by earlier calls.
 */
public class MgImMessageWd implements Serializable {

    /**
     * Static and reloaded on every getInstance call; cleared by closeImMessageDao, after which
     * every operation returns early until getInstance runs again.
     */
    private static Database db;

    private static MgImMessageWd inStance;

    /**
     * Holds the table picked by the most recent setTableName call; it stays null until a call with
     * a non-empty session id has run.
     */
    private String tableName;

    /**********初始化************************************************************************************/

    public static MgImMessageWd getInstance() {
        if (inStance == null) {
            inStance = new MgImMessageWd();
        }
        // Runs even when the instance already exists, so a later getInstance picks up whatever
        // database MgWcdbManager holds at that moment.
        db = MgWcdbManager.getInStance().getDataBase();
        return inStance;
    }

    /**********释放数据库引用************************************************************************************/

    public void closeImMessageDao() {
        // Nulling the instance as well makes the next getInstance build a new object and fetch the
        // database again.
        db = null;
        inStance = null;
    }

    /**********表建立************************************************************************************/

    public void createMsgTable(String tableName) {
        // Creates the table from the DBMgImMessage binding, then adds indexes on the columns the
        // queries below filter and sort on.
        db.createTable(tableName, DBMgImMessage.INSTANCE);
        try {
            // The statements run in order inside one try, so the first failing CREATE INDEX (for
            // example, one that already exists) is logged and the indexes after it are not
            // attempted in that call.
            db.execute("CREATE INDEX " + tableName + "_indexSessionId ON " + tableName + " (session_id)");
            db.execute("CREATE INDEX " + tableName + "_indexMsgId ON " + tableName + " (msg_id)");
            db.execute("CREATE INDEX " + tableName + "_indexSeqNum ON " + tableName + " (seq_num)");
            db.execute("CREATE INDEX " + tableName + "_indexSendTime ON " + tableName + " (send_time)");
        } catch (Exception exception) {
            Log.w(MgImMessageWd.class.getName(), exception.toString());
        }
    }

    // 按 sessionId 的哈希把消息分到 32 张表中
    private void setTableName(String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            // Taking the remainder first keeps the value in -31..31 before Math.abs, so the result
            // is always 0..31; e.g. a hashCode of -37 gives -37 % 32 = -5, then 5, giving
            // chat_record_5. An empty id leaves the previous table in place, which is why callers
            // reject empty ids first.
            tableName = "chat_record_" + Math.abs(sessionId.hashCode() % 32);
        }
    }

    /**********新增************************************************************************************/

    public void insert(MgImMessage mgImMessage) {
        // The session id is required because it alone decides which of the 32 tables receives the
        // row.
        if (db == null || !db.isOpened() || !ObjectUtils.isNotEmpty(mgImMessage) || TextUtils.isEmpty(mgImMessage.getSessionId())) {
            return;
        }

        setTableName(mgImMessage.getSessionId());

        db.runTransaction(new Transaction() {
            @Override
            public boolean insideTransaction(Handle handle) throws WCDBException {
                // insertObject writes every bound field, so the message needs its session id set
                // before the call or it lands in another table.
                db.insertObject(mgImMessage, DBMgImMessage.allFields(), tableName);
                return true;
            }
        });
    }

    /**********删除************************************************************************************/

    public void delete(MgImMessage mgImMessage) {
        // Rows are deleted by primary key id, so an id of 0 (not yet stored) is rejected along
        // with an empty session id.
        if (db == null || !db.isOpened() || !ObjectUtils.isNotEmpty(mgImMessage) || TextUtils.isEmpty(mgImMessage.getSessionId())
                || mgImMessage.getId() == 0) {
            return;
        }

        setTableName(mgImMessage.getSessionId());

        if (!ObjectUtils.isNotEmpty(mgImMessage) || mgImMessage.getId() == 0) {
            return;
        }

        db.runTransaction(new Transaction() {
            @Override
            public boolean insideTransaction(Handle handle) throws WCDBException {
                db.deleteObjects(tableName, DBMgImMessage.id.eq(mgImMessage.getId()));
                return true;
            }
        });
    }

    /**
     * No session id is given, so this clears every one of the 32 message tables.
     */
    public void deleteAll() {
        if (db == null || !db.isOpened()) {
            return;
        }

        db.runTransaction(new Transaction() {
            @Override
            public boolean insideTransaction(Handle handle) throws WCDBException {
                for (int i = 0; i < 32; i++) {
                    db.deleteObjects("chat_record_" + i);
                }
                return true;
            }
        });
    }

    /**********更新数据************************************************************************************/

    public void update(MgImMessage mgImMessage) {
        // Matches on id within the session's table and overwrites all bound columns with the
        // object's current values.
        if (db == null || !db.isOpened() || !ObjectUtils.isNotEmpty(mgImMessage) || TextUtils.isEmpty(mgImMessage.getSessionId())
                || mgImMessage.getId() == 0) {
            return;
        }

        setTableName(mgImMessage.getSessionId());

        db.runTransaction(new Transaction() {
            @Override
            public boolean insideTransaction(Handle handle) throws WCDBException {
                db.updateObject(mgImMessage, DBMgImMessage.allFields(), tableName, DBMgImMessage.id.eq(mgImMessage.getId()));
                return true;
            }
        });
    }

    /**********查询所有************************************************************************************/

    public List<MgImMessage> allMessagesInSession(String sessionId, int sessionType) {

        if (db == null || !db.isOpened()) {
            return new ArrayList<>();
        }

        List<MgImMessage> mgImMessages = null;
        // A sessionType of 0 or an empty id skips the query and yields an empty list; the result
        // has no ORDER BY, so row order is whatever the database returns.
        if (!TextUtils.isEmpty(sessionId) && sessionType != 0) {

            setTableName(sessionId);

            mgImMessages = db.getAllObjects(DBMgImMessage.allFields(), tableName, DBMgImMessage.sessionId.eq(sessionId)
                    .and(DBMgImMessage.sessionType.eq(sessionType)));
        }

        return ObjectUtils.isEmpty(mgImMessages) ? new ArrayList<>() : mgImMessages;
    }

    public List<MgImMessage> messagesInSession(MgImLoadMsgSessionsOptions loadMsgOptions, MgImSession mgImSession,
                                               MgImMessage mgImMessage, int limit) {

        if (db == null || !db.isOpened()) {
            return new ArrayList<>();
        }

        List<MgImMessage> mgImMessages = null;
        if (ObjectUtils.isNotEmpty(mgImSession) && !TextUtils.isEmpty(mgImSession.getSessionId())
                && mgImSession.getSessionType() != 0) {

            setTableName(mgImSession.getSessionId());

            // A message with a non-zero sendTime acts as a paging anchor. Reverse order returns up
            // to limit messages older than it, newest first; otherwise it returns newer ones,
            // oldest first. For example, anchor 1000, reverse, limit 20 gives at most 20 rows with
            // sendTime < 1000, in descending order.
            if (ObjectUtils.isNotEmpty(mgImMessage) && mgImMessage.getSendTime() != 0) {
                if (ObjectUtils.isNotEmpty(loadMsgOptions) && loadMsgOptions.isReverseOrder()) {
                    mgImMessages = db.getAllObjects(DBMgImMessage.allFields(), tableName, DBMgImMessage.sessionId.eq(mgImSession.getSessionId())
                            .and(DBMgImMessage.sessionType.eq(mgImSession.getSessionType())).and(DBMgImMessage.sendTime.lt(mgImMessage.getSendTime())),
                            DBMgImMessage.sendTime.order(Order.Desc), limit);
                } else {
                    mgImMessages = db.getAllObjects(DBMgImMessage.allFields(), tableName, DBMgImMessage.sessionId.eq(mgImSession.getSessionId())
                            .and(DBMgImMessage.sessionType.eq(mgImSession.getSessionType())).and(DBMgImMessage.sendTime.gt(mgImMessage.getSendTime())),
                            DBMgImMessage.sendTime.order(Order.Asc), limit);
                }
            } else {
                // With no anchor, paging starts from the newest message (reverse) or the oldest
                // (default).
                if (ObjectUtils.isNotEmpty(loadMsgOptions) && loadMsgOptions.isReverseOrder()) {
                    mgImMessages = db.getAllObjects(DBMgImMessage.allFields(), tableName, DBMgImMessage.sessionId.eq(mgImSession.getSessionId())
                            .and(DBMgImMessage.sessionType.eq(mgImSession.getSessionType())), DBMgImMessage.sendTime.order(Order.Desc), limit);
                } else {
                    mgImMessages = db.getAllObjects(DBMgImMessage.allFields(), tableName, DBMgImMessage.sessionId.eq(mgImSession.getSessionId())
                            .and(DBMgImMessage.sessionType.eq(mgImSession.getSessionType())), DBMgImMessage.sendTime.order(Order.Asc), limit);
                }
            }
        }

        return ObjectUtils.isEmpty(mgImMessages) ? new ArrayList<>() : mgImMessages;
    }

    /**
     * Requires both a session id and a msgId even when the lookup ends up using seqNum; on a miss
     * it returns a fresh MgImMessage rather than null.
     */
    public MgImMessage queryOne(MgImMessage query_mgImMessages) {

        if (db == null || !db.isOpened()) {
            return new MgImMessage();
        }

        MgImMessage mgImMessage = null;
        if (ObjectUtils.isNotEmpty(query_mgImMessages) && !TextUtils.isEmpty(query_mgImMessages.getSessionId()) && !TextUtils
                .isEmpty(query_mgImMessages.getMsgId())) {

            setTableName(query_mgImMessages.getSessionId());

            //seqNum first
            if (query_mgImMessages.getSeqNum() != 0) {
                // A non-zero seqNum wins over msgId, and neither lookup adds a session filter, so
                // the first matching row in the selected table is returned.
                mgImMessage = db.getFirstObject(DBMgImMessage.allFields(), tableName, DBMgImMessage.seqNum.eq(query_mgImMessages.getSeqNum()));
            } else {
                mgImMessage = db.getFirstObject(DBMgImMessage.allFields(), tableName, DBMgImMessage.msgId.eq(query_mgImMessages.getMsgId()));
            }

        }

        return ObjectUtils.isEmpty(mgImMessage) ? new MgImMessage() : mgImMessage;
    }

    /**
     * Descending sendTime with getFirstObject yields the most recent message of that session and
     * type.
     */
    public MgImMessage queryLastMsg(String sessionId, int sessionType) {

        if (db == null || !db.isOpened()) {
            return new MgImMessage();
        }

        MgImMessage mgImMessage = null;
        if (!TextUtils.isEmpty(sessionId) && sessionType != 0) {

            setTableName(sessionId);

            mgImMessage = db.getFirstObject(DBMgImMessage.allFields(), tableName, DBMgImMessage.sessionId.eq(sessionId)
                    .and(DBMgImMessage.sessionType.eq(sessionType)), DBMgImMessage.sendTime.order(Order.Desc));
        }

        return ObjectUtils.isEmpty(mgImMessage) ? new MgImMessage() : mgImMessage;
    }

    /**
     * No session id is taken here, so the LIKE search with the content wrapped in % signs runs
     * against each of the 32 tables in turn until a match is found.
     */
    public MgImMessage queryUrlOneMsg(String content) {

        if (db == null || !db.isOpened()) {
            return new MgImMessage();
        }

        MgImMessage mgImMessage = null;
        if (!TextUtils.isEmpty(content)) {
            for (int i = 0; i < 32 && ObjectUtils.isEmpty(mgImMessage); i++) {
                mgImMessage = db.getFirstObject(DBMgImMessage.allFields(), "chat_record_" + i, DBMgImMessage.content.like("%" + content + "%"));
            }
        }

        return ObjectUtils.isEmpty(mgImMessage) ? new MgImMessage() : mgImMessage;
    }

    /**
     * isSelf is matched against senderUid, and rows must be unread remotely, have deliveryState
     * equal to 2, and have been sent no later than the session's sessionTime; the newest come
     * first.
     */
    public List<MgImMessage> querySomeTimeSendAndUnreadInSession(MgImSession mgImSession, String isSelf) {

        if (db == null || !db.isOpened()) {
            return new ArrayList<>();
        }

        List<MgImMessage> imMessages = null;
        if (ObjectUtils.isNotEmpty(mgImSession) && !TextUtils.isEmpty(mgImSession.getSessionId()) && mgImSession.getSessionType() != 0) {

            setTableName(mgImSession.getSessionId());

            imMessages = db.getAllObjects(DBMgImMessage.allFields(), tableName, DBMgImMessage.sessionId.eq(mgImSession.getSessionId())
                            .and(DBMgImMessage.sessionType.eq(mgImSession.getSessionType())).and(DBMgImMessage.senderUid.eq(isSelf)).and(DBMgImMessage.isRemoteRead.eq(false))
                            .and(DBMgImMessage.deliveryState.eq(2)).and(DBMgImMessage.sendTime.le(mgImSession.getSessionTime())),
                    DBMgImMessage.sendTime.order(Order.Desc));

        }

        return ObjectUtils.isEmpty(imMessages) ? new ArrayList<>() : imMessages;
    }

    public MgImMessage querySendInSessionLastOneMsg(MgImSession mgImSession) {

        if (db == null || !db.isOpened()) {
            return new MgImMessage();
        }

        MgImMessage imMessage = null;
        if (ObjectUtils.isNotEmpty(mgImSession) && !TextUtils.isEmpty(mgImSession.getSessionId()) && mgImSession.getSessionType() != 0) {

            setTableName(mgImSession.getSessionId());

            // Keeps only rows whose senderUid equals the session id, then takes the newest by
            // sendTime.
            imMessage = db.getFirstObject(DBMgImMessage.allFields(), tableName, DBMgImMessage.sessionId.eq(mgImSession.getSessionId())
                            .and(DBMgImMessage.sessionType.eq(mgImSession.getSessionType())).and(DBMgImMessage.senderUid.eq(mgImSession.getSessionId())),
                    DBMgImMessage.sendTime.order(Order.Desc));

        }

        return ObjectUtils.isEmpty(imMessage) ? new MgImMessage() : imMessage;
    }
}
