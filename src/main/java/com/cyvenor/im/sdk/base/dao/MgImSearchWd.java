/*
 * Maintains a WCDB full-text virtual table, search_segmentation, that mirrors message text for
 * keyword search. msgConversSearch copies a message into a search row on insert and update.
 * searchConversMsg turns found rows back into partial MgImMessage objects for callers. As in the
 * message DAO, getInstance loads the static database handle and must come first, and every call
 * returns early while it is null or closed. Most calls catch and log database exceptions instead
 * of throwing them.
 */
package com.cyvenor.im.sdk.base.dao;

import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.im.sdk.base.dao.entity.DBMgImSearch;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.base.dao.entity.MgImSearch;
import com.cyvenor.im.sdk.base.db_manager.MgWcdbManager;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.tencent.wcdb.base.WCDBException;
import com.tencent.wcdb.core.Database;
import com.tencent.wcdb.core.Handle;
import com.tencent.wcdb.core.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A lazily created singleton with no per-call table state; every statement targets the fixed
 * search_segmentation table.
 */
public class MgImSearchWd {

    private static Database db;

    private static MgImSearchWd inStance;

    /**********初始化************************************************************************************/
    public static MgImSearchWd getInstance() {
        if (inStance == null) {
            inStance = new MgImSearchWd();
        }
        // Refreshed on each call, so calling getInstance again after closeImSearchDao restores a
        // working handle.
        db = MgWcdbManager.getInStance().getDataBase();
        return inStance;
    }

    /**********释放数据库引用************************************************************************************/
    public void closeImSearchDao() {
        db = null;
        inStance = null;
    }

    /**********表建立************************************************************************************/

    public void createVirtualSearchTable() {
        // The verbatim tokenizer is registered on the database before the virtual table is
        // created.
        db.addTokenizer("wcdb_verbatim");
        db.createVirtualTable("search_segmentation", DBMgImSearch.INSTANCE);
    }

    /**********新增************************************************************************************/
    public void insert(MgImMessage mgImMessage) {
        // Messages without text are not indexed, because only content is searchable.
        if (db == null || !db.isOpened() || !ObjectUtils.isNotEmpty(mgImMessage) || TextUtils.isEmpty(mgImMessage.getContent())) {
            return;
        }
        try {
            db.runTransaction(new Transaction() {
                @Override
                public boolean insideTransaction(Handle handle) throws WCDBException {
                    MgImSearch mgImSearch = msgConversSearch(mgImMessage);
                    db.insertObject(mgImSearch, DBMgImSearch.allFields(), "search_segmentation");
                    return true;
                }
            });
        } catch (Exception exception) {
            Log.w(MgImSearchWd.class.getName(), exception.toString());
        }
    }

    /**
     * Copies only the fields the index stores, skipping empty strings and zero numbers, so those
     * columns keep the MgImSearch defaults.
     */
    public MgImSearch msgConversSearch(MgImMessage mgImMessage) {
        MgImSearch mgImSearch = new MgImSearch();
        if (!TextUtils.isEmpty(mgImMessage.getContent())) {
            mgImSearch.setContent(mgImMessage.getContent());
        }
        if (!TextUtils.isEmpty(mgImMessage.getSessionId())) {
            mgImSearch.setSessionId(mgImMessage.getSessionId());
        }
        if (!TextUtils.isEmpty(mgImMessage.getSenderUid())) {
            mgImSearch.setFromId(mgImMessage.getSenderUid());
        }
        if (!TextUtils.isEmpty(mgImMessage.getMsgId())) {
            mgImSearch.setMessageId(mgImMessage.getMsgId());
        } else {
            // Without a msgId, the sequence number is stored as text in its place; seqNum 42
            // becomes "42". update and delete by msgId cannot reach such a row, but delete by
            // seqNum can.
            mgImSearch.setMessageId("" + mgImMessage.getSeqNum());
        }
        mgImSearch.setSeqNum(mgImMessage.getSeqNum());
        if (mgImMessage.getSessionType() != 0) {
            mgImSearch.setSessionType(mgImMessage.getSessionType());
        }
        if (mgImMessage.getSendTime() != 0) {
            mgImSearch.setSendTime(mgImMessage.getSendTime());
        }
        return mgImSearch;
    }

    /**********更新数据************************************************************************************/
    public void update(MgImMessage mgImMessage) {
        // Rows are located by messageId, so a message without a msgId is ignored.
        if (db == null || !db.isOpened() || !ObjectUtils.isNotEmpty(mgImMessage) || TextUtils.isEmpty(mgImMessage.getMsgId())) {
            return;
        }
        try {
            db.runTransaction(new Transaction() {
                @Override
                public boolean insideTransaction(Handle handle) throws WCDBException {
                    MgImSearch mgImSearch = msgConversSearch(mgImMessage);
                    // The row is rebuilt from the message, so every stored column takes the
                    // message's current values.
                    db.updateObject(mgImSearch, DBMgImSearch.allFields(), "search_segmentation", DBMgImSearch.messageId.eq(mgImMessage.getMsgId()));
                    return true;
                }
            });
        } catch (Exception exception) {
            Log.w(MgImSearchWd.class.getName(), exception.toString());
        }
    }
    /**********删除************************************************************************************/
    public boolean delete(MgImMessage mgImMessage) {
        // Returns true once a delete has run, and false otherwise.
        if (db == null || !db.isOpened() || !ObjectUtils.isNotEmpty(mgImMessage)) {
            return false;
        }

        try {
            // A non-zero seqNum is preferred as the key; msgId is used only when seqNum is 0, and
            // with neither nothing is deleted.
            if (mgImMessage.getSeqNum() != 0) {
                db.runTransaction(new Transaction() {
                    @Override
                    public boolean insideTransaction(Handle handle) throws WCDBException {
                        db.deleteObjects("search_segmentation", DBMgImSearch.seqNum.eq(mgImMessage.getSeqNum()));
                        return true;
                    }
                });
                return true;

            } else if (!TextUtils.isEmpty(mgImMessage.getMsgId())) {
                db.runTransaction(new Transaction() {
                    @Override
                    public boolean insideTransaction(Handle handle) throws WCDBException {
                        db.deleteObjects("search_segmentation", DBMgImSearch.messageId.eq(mgImMessage.getMsgId()));
                        return true;
                    }
                });
                return true;
            }

        } catch (Exception exception) {
            Log.w(MgImSearchWd.class.getName(), exception.toString());
        }

        return false;
    }


    /**
     * Unlike the other writes, this one is not wrapped in a try, so a database exception reaches
     * the caller.
     */
    public void deleteAll() {
        if (db == null || !db.isOpened()) {
            return;
        }

        db.runTransaction(new Transaction() {
            @Override
            public boolean insideTransaction(Handle handle) throws WCDBException {
                db.deleteObjects("search_segmentation");
                return true;
            }
        });
    }


    /**
     * formId is matched against the stored sender uid (fromId); a limit of 0 or less means no cap.
     */
    public List<MgImMessage> query(String sessionId, String formId, String msgContent, int limit) {

        if (db == null || !db.isOpened()) {
            return new ArrayList<>();
        }

        List<MgImMessage> list_searchMsg = new ArrayList<>();
        List<MgImSearch> list_search = new ArrayList<>();
        try {
            // Each word goes to the full-text engine as a quoted string, so punctuation and
            // operator characters in it are searched as text: hel, lo becomes "hel," "lo"*, which
            // finds what hel lo* finds.
            String match = "\"" + msgContent.trim().replace("\"", "\"\"").replaceAll("\\s+", "\" \"") + "\"*";
            // The session filter, and with it the optional sender filter, applies only when both
            // sessionId and msgContent are non-empty; otherwise the match runs across all
            // sessions.
            if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(msgContent)) {

                if (!TextUtils.isEmpty(formId)) {
                    if (limit > 0) {
                        // The * after the last word makes a prefix query: hel becomes "hel"* and
                        // matches words starting with hel. The null order leaves rows in the order
                        // the full-text engine returns them.
                        list_search = db.getAllObjects(DBMgImSearch.allFields(), "search_segmentation", DBMgImSearch.content.match(match).and(DBMgImSearch.sessionId.eq(sessionId)).and(DBMgImSearch.fromId.eq(formId)), null, limit);
                    } else {
                        list_search = db.getAllObjects(DBMgImSearch.allFields(), "search_segmentation", DBMgImSearch.content.match(match).and(DBMgImSearch.sessionId.eq(sessionId)).and(DBMgImSearch.fromId.eq(formId)));
                    }
                } else {
                    if (limit > 0) {
                        list_search = db.getAllObjects(DBMgImSearch.allFields(), "search_segmentation", DBMgImSearch.content.match(match).and(DBMgImSearch.sessionId.eq(sessionId)), null, limit);
                    } else {
                        list_search = db.getAllObjects(DBMgImSearch.allFields(), "search_segmentation", DBMgImSearch.content.match(match).and(DBMgImSearch.sessionId.eq(sessionId)));
                    }
                }
            } else {
                if (limit > 0) {
                    list_search = db.getAllObjects(DBMgImSearch.allFields(), "search_segmentation", DBMgImSearch.content.match(match), null, limit);
                } else {
                    list_search = db.getAllObjects(DBMgImSearch.allFields(), "search_segmentation", DBMgImSearch.content.match(match));
                }
            }
        } catch (Exception exception) {
            Log.w(MgImSearchWd.class.getName(), exception.toString());

        }

        // If the query threw, list_search is still the empty list, so the result is empty rather
        // than partial.
        for (int i = 0; i < list_search.size(); i++) {
            MgImMessage search = searchConversMsg(list_search.get(i));
            list_searchMsg.add(search);
        }

        return list_searchMsg;
    }

    /**
     * Returns every indexed row, converted the same way as query.
     */
    public List<MgImMessage> queryList() {

        if (db == null || !db.isOpened()) {
            return new ArrayList<>();
        }

        List<MgImMessage> list_searchMsg = new ArrayList<>();
        List<MgImSearch> list_search = new ArrayList<>();
        try {
            list_search = db.getAllObjects(DBMgImSearch.allFields(), "search_segmentation");
        } catch (Exception exception) {
            Log.w(MgImSearchWd.class.getName(), exception.toString());
        }

        for (int i = 0; i < list_search.size(); i++) {
            MgImMessage search = searchConversMsg(list_search.get(i));
            list_searchMsg.add(search);
        }

        return list_searchMsg;
    }

    /**
     * The returned messages carry only the seven indexed fields; id and every other MgImMessage
     * field keep their defaults, so a full record needs a separate lookup in the message tables.
     */
    public MgImMessage searchConversMsg(MgImSearch mgImSearch) {
        MgImMessage mgImMessage = new MgImMessage();
        mgImMessage.setContent(mgImSearch.getContent());
        mgImMessage.setSessionId(mgImSearch.getSessionId());
        mgImMessage.setSenderUid(mgImSearch.getFromId());
        mgImMessage.setMsgId(mgImSearch.getMessageId());
        mgImMessage.setSeqNum(mgImSearch.getSeqNum());
        mgImMessage.setSessionType(mgImSearch.getSessionType());
        mgImMessage.setSendTime(mgImSearch.getSendTime());
        return mgImMessage;
    }
}
