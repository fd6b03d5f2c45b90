/*
 * Stores and reads recent chat sessions in the "recent_session" table of the shared WCDB database
 * supplied by MgWcdbManager. Callers get the singleton through getInstance, which refreshes the
 * static database handle on every call. They then use the write methods, each wrapped in a
 * transaction, or the read methods, which return empty lists or an empty MgImSession instead of
 * null. Every operation except table creation first checks that the handle is present and open, so
 * calls after closeImSessionDao do nothing until getInstance runs again.
 */
package com.cyvenor.im.sdk.base.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.cyvenor.im.sdk.base.dao.entity.DBMgImSession;
import com.cyvenor.im.sdk.base.dao.entity.DBMgImUser;
import com.cyvenor.im.sdk.base.dao.entity.MgImSession;
import com.cyvenor.im.sdk.base.db_manager.MgWcdbManager;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.tencent.wcdb.base.WCDBException;
import com.tencent.wcdb.core.Database;
import com.tencent.wcdb.core.Handle;
import com.tencent.wcdb.core.Transaction;
import com.tencent.wcdb.winq.Order;
import com.tencent.wcdb.winq.StatementSelect;

import java.util.ArrayList;
import java.util.List;

public class MgImSessionWd {

    /**
     * Static, so it is shared by every caller; it is reassigned on each getInstance call and
     * cleared by closeImSessionDao.
     */
    private static Database db;
    private static MgImSessionWd inStance;

    public static MgImSessionWd getInstance(){
        if(inStance == null){
            inStance = new MgImSessionWd();
        }
        // Reread on every call, not only when the instance is first created, so a database
        // reopened by MgWcdbManager is picked up the next time a caller asks for the instance.
        db = MgWcdbManager.getInStance().getDataBase();
        return inStance;
    }

    public void closeImSessionDao() {
        // After this, the null check in each method turns it into a no-op, and the next
        // getInstance builds a fresh instance.
        db = null;
        inStance = null;
    }

    public void createSessionTable() {
        // Uses db without the null check the other methods make, so getInstance must have run
        // while a database was available.
        db.createTable("recent_session", DBMgImSession.INSTANCE);
    }

    public void delete(MgImSession mgImSession) {
        // A session is identified by the pair of sessionId and a non-zero sessionType; if either
        // is missing, nothing is deleted.
        if (db != null && db.isOpened() && ObjectUtils.isNotEmpty(mgImSession) && !TextUtils.isEmpty(mgImSession.getSessionId()) && mgImSession.getSessionType()!=0) {
            db.runTransaction(new Transaction() {
                @Override
                public boolean insideTransaction(Handle handle) throws WCDBException {
                    db.deleteObjects("recent_session", DBMgImSession.sessionId.eq(mgImSession.getSessionId()).and(DBMgImSession.sessionType.eq(mgImSession.getSessionType())));
                    // Returning true lets the transaction commit.
                    return true;
                }
            });
        }
    }

    public void deleteAll() {
        if (db != null && db.isOpened()) {
            db.runTransaction(new Transaction() {
                @Override
                public boolean insideTransaction(Handle handle) throws WCDBException {
                    db.deleteObjects("recent_session");
                    return true;
                }
            });
        }
    }

    public int getCount() {
        int count = 0;
        if (db != null && db.isOpened()) {
            StatementSelect ss = new StatementSelect();
            ss.select(DBMgImUser.id.count()).from("recent_session");
            // Yields 0 when the database is null or closed, the same value as an empty table.
            count = db.getValueFromStatement(ss).getInt();
        }
        return count;
    }

    public void insert(MgImSession mgImSession) {
        // Unlike the team and user stores, no lookup comes before the insert, so uniqueness
        // depends on the table definition.
        if (db != null && db.isOpened() && ObjectUtils.isNotEmpty(mgImSession) && !TextUtils.isEmpty(mgImSession.getSessionId())) {
            db.runTransaction(new Transaction() {
                @Override
                public boolean insideTransaction(Handle handle) throws WCDBException {
                    db.insertObject(mgImSession, DBMgImSession.allFields(), "recent_session");
                    return true;
                }
            });
        }
    }

    @SuppressLint("Range")
    public List<MgImSession> queryAll() {
        if (db != null && db.isOpened()) {
            List<MgImSession> allList = db.getAllObjects(DBMgImSession.allFields(), "recent_session");
            return ObjectUtils.isEmpty(allList) ? new ArrayList<>() : allList;
        }
        return new ArrayList<>();
    }

    @SuppressLint("Range")
    public List<MgImSession> queryAllSessionTime() {
        if (db != null && db.isOpened()) {
            // Newest sessions come first.
            List<MgImSession> allList = db.getAllObjects(DBMgImSession.allFields(), "recent_session",DBMgImSession.sessionTime.order(Order.Desc));
            return ObjectUtils.isEmpty(allList) ? new ArrayList<>() : allList;
        }
        return new ArrayList<>();
    }

    @SuppressLint("Range")
    public List<MgImSession> queryAllUnReadSession() {
        if (db != null && db.isOpened()) {
            // Returns only sessions with a positive unread count.
            List<MgImSession> allList = db.getAllObjects(DBMgImSession.allFields(), "recent_session",DBMgImSession.unReadCount.gt(0));
            return ObjectUtils.isEmpty(allList) ? new ArrayList<>() : allList;
        }
        return new ArrayList<>();
    }

    @SuppressLint("Range")
    public List<MgImSession> queryAllWithPage(MgImSession mgImSession,int pageSize) {
        if (db != null && db.isOpened()) {
            ArrayList<MgImSession> allList = new ArrayList<>();
            if(ObjectUtils.isNotEmpty(mgImSession)){
                if(ObjectUtils.isNotEmpty(mgImSession.getSessionTime())){
                    return db.getAllObjects(DBMgImSession.allFields(), "recent_session", DBMgImSession.sessionTime.lt(mgImSession.getSessionTime()), DBMgImSession.sessionTime.order(Order.Desc), pageSize);
                }
            }else{
                return db.getAllObjects(DBMgImSession.allFields(), "recent_session", DBMgImSession.sessionTime.order(Order.Desc), pageSize);
            }
            // Reached only when an anchor is given but its sessionTime is empty, which gives an
            // empty page.
            return allList;

        }
        return new ArrayList<>();
    }

    @SuppressLint("Range")
    public MgImSession queryOne(MgImSession mgImSession) {
        if (db != null && db.isOpened()) {
            MgImSession one = (ObjectUtils.isNotEmpty(mgImSession) && !TextUtils.isEmpty(mgImSession.getSessionId()) && mgImSession.getSessionType()!=0) ? db.getFirstObject(DBMgImSession.allFields(), "recent_session", DBMgImSession.sessionId.eq(mgImSession.getSessionId()).and(DBMgImSession.sessionType.eq(mgImSession.getSessionType()))) : null;
            // Absence is signalled by a blank MgImSession, so callers check its sessionId rather
            // than testing for null.
            return ObjectUtils.isEmpty(one) ? new MgImSession() : one;
        }
        return new MgImSession();
    }

    public void update(MgImSession mgImSession) {
        // Matches on the row id, so the object must come from an earlier query; an id of 0 means
        // it was never loaded, and the update is skipped.
        if (db != null && db.isOpened() && ObjectUtils.isNotEmpty(mgImSession) && mgImSession.getId() != 0 && !TextUtils.isEmpty(mgImSession.getSessionId())) {
            db.runTransaction(new Transaction() {
                @Override
                public boolean insideTransaction(Handle handle) throws WCDBException {
                    db.updateObject(mgImSession, DBMgImSession.allFields(), "recent_session", DBMgImSession.id.eq(mgImSession.getId()));
                    return true;
                }
            });
        }
    }
}
