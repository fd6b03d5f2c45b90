/*
 * Stores user profiles in the "user_info" table, keyed by userId. Callers go through getInstance,
 * which refreshes the static database handle from MgWcdbManager each time; every data method skips
 * its work when that handle is null or closed. insert looks the user up first, then either adds a
 * row or overwrites the existing one under its stored id, all in one transaction, so repeated
 * inserts of one userId update a single row. Queries never return null.
 */
package com.cyvenor.im.sdk.base.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.cyvenor.im.sdk.base.dao.entity.DBMgImUser;
import com.cyvenor.im.sdk.base.dao.entity.MgImUser;
import com.cyvenor.im.sdk.base.db_manager.MgWcdbManager;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.tencent.wcdb.base.WCDBException;
import com.tencent.wcdb.core.Database;
import com.tencent.wcdb.core.Handle;
import com.tencent.wcdb.core.Transaction;
import com.tencent.wcdb.winq.StatementSelect;

import java.util.ArrayList;
import java.util.List;

public class MgImUserWd {
    /**
     * Static handle shared across callers; closeImUserDao sets it to null along with the instance.
     */
    private static Database db;
    private static MgImUserWd inStance;

    public static MgImUserWd getInstance(){
        if (inStance == null) {
            inStance = new MgImUserWd();
        }
        // Refreshed on each call, so a reopened database is picked up.
        db = MgWcdbManager.getInStance().getDataBase();
        return inStance;
    }

    public void closeImUserDao() {
        db = null;
        inStance = null;
    }

    public void createUserTable() {
        MgWcdbManager.getInStance().getDataBase().createTable("user_info", DBMgImUser.INSTANCE);
    }

    public void delete(String userId) {
        if (db != null && db.isOpened() && !TextUtils.isEmpty(userId)) {
            db.runTransaction(new Transaction() {
                @Override
                public boolean insideTransaction(Handle handle) throws WCDBException {
                    // Deletes every row for this userId; the guard above ignores an empty id.
                    db.deleteObjects("user_info", DBMgImUser.userId.eq(userId));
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
                    db.deleteObjects("user_info");
                    return true;
                }
            });
        }
    }

    public int getCount() {
        int count = 0;
        if (db != null && db.isOpened()) {
            StatementSelect ss = new StatementSelect();
            ss.select(DBMgImUser.id.count()).from("user_info");
            // Returns 0 both for an empty table and when the database is unavailable.
            count = db.getValueFromStatement(ss).getInt();
        }
        return count;
    }

    public void insert(MgImUser mgImUser) {
        if (db != null && db.isOpened() && ObjectUtils.isNotEmpty(mgImUser) && !TextUtils.isEmpty(mgImUser.getUserId())) {
            db.runTransaction(new Transaction() {
                @Override
                public boolean insideTransaction(Handle handle) throws WCDBException {
                    // A blank result (empty userId) means no row is stored yet, so a new one is
                    // inserted.
                    MgImUser oneUser = queryOne(mgImUser);
                    if(TextUtils.isEmpty(oneUser.getUserId())){
                        db.insertObject(mgImUser, DBMgImUser.allFields(), "user_info");
                    }else{
                        // The stored id is written back to the caller's object before the update
                        // matches on that id and overwrites all fields.
                        mgImUser.setId(oneUser.getId());
                        db.updateObject(mgImUser, DBMgImUser.allFields(), "user_info", DBMgImUser.id.eq(oneUser.getId()));
                    }
                    return true;
                }
            });
        }
    }

    @SuppressLint("Range")
    public List<MgImUser> queryAll() {
        if (db != null && db.isOpened()) {
            List<MgImUser> allList = db.getAllObjects(DBMgImUser.allFields(), "user_info");
            return ObjectUtils.isEmpty(allList) ? new ArrayList<>() : allList;
        }
        return new ArrayList<>();
    }

    @SuppressLint("Range")
    public MgImUser queryOne(MgImUser mgImUser) {
        if (db != null && db.isOpened()) {
            MgImUser one = (ObjectUtils.isNotEmpty(mgImUser) && !TextUtils.isEmpty(mgImUser.getUserId())) ? db.getFirstObject(DBMgImUser.allFields(), "user_info", DBMgImUser.userId.eq(mgImUser.getUserId())) : null;
            // A blank MgImUser stands for a user that was not found or a query with no userId.
            return ObjectUtils.isEmpty(one) ? new MgImUser() : one;
        }
        return new MgImUser();
    }

}
