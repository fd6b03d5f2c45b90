/*
 * Reads and writes MgImMarkInfo rows in the WCDB table mark_user, matched by session id, session
 * type and mark. A lazily created singleton shares one static Database handle that is refreshed
 * from MgWcdbManager on every getInstance call. Writes run inside runTransaction, and queries
 * return an empty list or a new MgImMarkInfo rather than null when the database is closed or
 * nothing matches. closeImMarkInfoDao drops both the handle and the singleton.
 */
package com.cyvenor.im.sdk.base.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.cyvenor.im.sdk.base.dao.entity.DBMgImMarkInfo;
import com.cyvenor.im.sdk.base.dao.entity.MgImMarkInfo;
import com.cyvenor.im.sdk.base.db_manager.MgWcdbManager;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.tencent.wcdb.base.WCDBException;
import com.tencent.wcdb.core.Database;
import com.tencent.wcdb.core.Handle;
import com.tencent.wcdb.core.Transaction;

import java.util.ArrayList;
import java.util.List;

public class MgImMarkInfoWd {

    private static Database db;
    private static MgImMarkInfoWd inStance;

    public static MgImMarkInfoWd getInstance() {
        if (inStance == null) {
            inStance = new MgImMarkInfoWd();
        }
        // Reassigned even when the singleton already exists, so a database reopened in
        // MgWcdbManager, or one cleared by closeImMarkInfoDao, is picked up on the next call.
        db = MgWcdbManager.getInStance().getDataBase();
        return inStance;
    }

    /**
     * 释放资源
     */
    public void closeImMarkInfoDao() {
        db = null;
        inStance = null;
    }

    /**
     * Needs db set by a prior getInstance call; the name mark_user must match the one every other
     * method uses.
     */
    public void createMarkUserTable() {
        db.createTable("mark_user", DBMgImMarkInfo.INSTANCE);
    }

    /**
     * Deletes only rows matching all three of session id, session type and mark: session "s1",
     * type 1, mark 3 leaves a row with mark 4 untouched. An empty id or a zero type or mark makes
     * the call do nothing.
     */
    public void delete(MgImMarkInfo mgImMarkInfo) {
        if (db != null && db.isOpened() &&
                ObjectUtils.isNotEmpty(mgImMarkInfo) &&
                !TextUtils.isEmpty(mgImMarkInfo.getSessionId()) &&
                mgImMarkInfo.getMark() != 0 &&
                mgImMarkInfo.getSessionType() != 0) {
            db.runTransaction(new Transaction() {
                @Override
                public boolean insideTransaction(Handle handle) throws WCDBException {
                    db.deleteObjects("mark_user", DBMgImMarkInfo.sessionId.eq(mgImMarkInfo.getSessionId()).and(DBMgImMarkInfo.sessionType.eq(mgImMarkInfo.getSessionType())).and(DBMgImMarkInfo.mark.eq(mgImMarkInfo.getMark())));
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
                    db.deleteObjects("mark_user");
                    return true;
                }
            });
        }
    }

    /**
     * Requires only a non-empty session id, so mark or session type may be 0; it does no existence
     * check, which insertOrUpdate performs before calling it.
     */
    public void insert(MgImMarkInfo mgImMarkInfo) {
        if (db != null && db.isOpened()) {
            if (ObjectUtils.isNotEmpty(mgImMarkInfo) &&
                    !TextUtils.isEmpty(mgImMarkInfo.getSessionId())) {
                db.runTransaction(new Transaction() {
                    @Override
                    public boolean insideTransaction(Handle handle) throws WCDBException {
                        db.insertObject(mgImMarkInfo, DBMgImMarkInfo.allFields(), "mark_user");
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Never updates: it inserts only when no row shares session id, type and mark, and otherwise
     * leaves the stored row unchanged. It relies on a freshly constructed MgImMarkInfo having an
     * empty session id; with a closed database the lookup returns such a placeholder and insert
     * then does nothing.
     */
    public void insertOrUpdate(MgImMarkInfo mgImMarkInfo) {
        if (ObjectUtils.isNotEmpty(mgImMarkInfo) &&
                !TextUtils.isEmpty(mgImMarkInfo.getSessionId()) &&
                mgImMarkInfo.getMark() != 0 &&
                mgImMarkInfo.getSessionType() != 0) {
            //表中不存在该条数据时才插入
            MgImMarkInfo Datamodel = queryOneSessionTypeMarkInfo(mgImMarkInfo);
            if (TextUtils.isEmpty(Datamodel.getSessionId())) {
                insert(mgImMarkInfo);
            }
        }
    }

    @SuppressLint("Range")
    public List<MgImMarkInfo> queryAll() {
        List<MgImMarkInfo> mgImMarkInfos;
        if (db != null && db.isOpened()) {
            mgImMarkInfos = db.getAllObjects(DBMgImMarkInfo.allFields(), "mark_user");
            if (ObjectUtils.isEmpty(mgImMarkInfos)) {
                mgImMarkInfos = new ArrayList<>();
            }
        } else {
            mgImMarkInfos = new ArrayList<>();
        }
        return mgImMarkInfos;
    }

    /**
     * Loads the whole table and keeps rows whose mark, as a decimal string, equals an entry of
     * memes: mark 3 matches "3" but not "03". Results follow the order of memes, and a repeated
     * entry adds the matching rows again, so ["2","2"] returns each mark-2 row twice. A null or
     * empty memes returns every row.
     */
    @SuppressLint("Range")
    public List<MgImMarkInfo> queryAppointAll(List<String> memes) {
        List<MgImMarkInfo> mgImMarkInfos;
        if (db != null && db.isOpened()) {
            mgImMarkInfos = new ArrayList<>();
            List<MgImMarkInfo> mgImMarkInfoList = new ArrayList<>();
            if (ObjectUtils.isNotEmpty(memes)) {
                mgImMarkInfoList = db.getAllObjects(DBMgImMarkInfo.allFields(), "mark_user");
                for (int i = 0; i < memes.size(); i++) {
                    for (int j = 0; j < mgImMarkInfoList.size(); j++) {
                        if ((mgImMarkInfoList.get(j).getMark() + "").equals(memes.get(i))) {
                            mgImMarkInfos.add(mgImMarkInfoList.get(j));
                        }
                    }
                }
            } else {
                mgImMarkInfos = db.getAllObjects(DBMgImMarkInfo.allFields(), "mark_user");
            }
            if (ObjectUtils.isEmpty(mgImMarkInfos)) {
                mgImMarkInfos = new ArrayList<>();
            }
        } else {
            mgImMarkInfos = new ArrayList<>();
        }
        return mgImMarkInfos;
    }

    /**
     * Returns the first row matching session id, type and mark, or a new MgImMarkInfo when the
     * input fails the checks, nothing matches or the database is closed, so callers never receive
     * null.
     */
    @SuppressLint("Range")
    public MgImMarkInfo queryOneSessionTypeMarkInfo(MgImMarkInfo mgImMarkInfo) {
        MgImMarkInfo mgImMarkInfos = null;
        if (db != null && db.isOpened()) {
            if (ObjectUtils.isNotEmpty(mgImMarkInfo) &&
                    !TextUtils.isEmpty(mgImMarkInfo.getSessionId())&&
                    mgImMarkInfo.getMark() != 0 &&
                    mgImMarkInfo.getSessionType() != 0 ) {
                mgImMarkInfos = db.getFirstObject(DBMgImMarkInfo.allFields(), "mark_user", DBMgImMarkInfo.sessionId.eq(mgImMarkInfo.getSessionId()).and(DBMgImMarkInfo.sessionType.eq(mgImMarkInfo.getSessionType())).and(DBMgImMarkInfo.mark.eq(mgImMarkInfo.getMark())));
            }
            if (ObjectUtils.isEmpty(mgImMarkInfos)) {
                mgImMarkInfos = new MgImMarkInfo();
            }
        } else {
            mgImMarkInfos = new MgImMarkInfo();
        }
        return mgImMarkInfos;
    }


    @SuppressLint("Range")
    public List<MgImMarkInfo> queryOneTypeMarkInfo(int mark) {
        List<MgImMarkInfo> mgImMarkInfos = null;
        if (db != null && db.isOpened()) {
            mgImMarkInfos = db.getAllObjects(DBMgImMarkInfo.allFields(), "mark_user", DBMgImMarkInfo.mark.eq(mark));
            if (ObjectUtils.isEmpty(mgImMarkInfos)) {
                mgImMarkInfos = new ArrayList<>();
            }
        } else {
            mgImMarkInfos = new ArrayList<>();
        }
        return mgImMarkInfos;
    }


    /**
     * Overwrites all columns of rows matching session id, type and mark with this object's values;
     * since those three act as both filter and new values, only the other columns can change.
     * Unlike delete, mark may be 0 here, matching only rows stored with mark 0.
     */
    public void update(MgImMarkInfo mgImMarkInfo) {
        if (db != null && db.isOpened()) {
            if (ObjectUtils.isNotEmpty(mgImMarkInfo) &&
                    mgImMarkInfo.getSessionType() != 0 &&
                    !TextUtils.isEmpty(mgImMarkInfo.getSessionId())) {
                db.runTransaction(new Transaction() {
                    @Override
                    public boolean insideTransaction(Handle handle) throws WCDBException {
                        db.updateObject(mgImMarkInfo, DBMgImMarkInfo.allFields(), "mark_user", DBMgImMarkInfo.sessionId.eq(mgImMarkInfo.getSessionId()).and(DBMgImMarkInfo.sessionType.eq(mgImMarkInfo.getSessionType())).and(DBMgImMarkInfo.mark.eq(mgImMarkInfo.getMark())));
                        return true;
                    }
                });
            }
        }
    }
}
