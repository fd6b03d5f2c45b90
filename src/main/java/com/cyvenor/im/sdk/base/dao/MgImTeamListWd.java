/*
 * Keeps the group list in the "group_list" table, keyed by groupId. It uses the same singleton
 * pattern as the other stores: getInstance refreshes the static database handle, and every data
 * method checks that the handle is open. insert works as an upsert: inside one transaction it
 * looks the group up with queryOne, then either inserts it or updates the existing row in place,
 * so repeated saves of one group through insert add no duplicates. Reads return empty objects or
 * lists rather than null.
 */
package com.cyvenor.im.sdk.base.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.cyvenor.im.sdk.base.dao.entity.DBMGIMTeamList;
import com.cyvenor.im.sdk.base.dao.entity.DBMgImUser;
import com.cyvenor.im.sdk.base.dao.entity.MGIMTeamList;
import com.cyvenor.im.sdk.base.db_manager.MgWcdbManager;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.tencent.wcdb.base.WCDBException;
import com.tencent.wcdb.core.Database;
import com.tencent.wcdb.core.Handle;
import com.tencent.wcdb.core.Transaction;

import java.util.ArrayList;
import java.util.List;

public class MgImTeamListWd {
    /**
     * Shared static handle, refreshed on every getInstance call and set to null by closeImTeamDao.
     */
    private static Database db;
    private static MgImTeamListWd inStance;

    public static MgImTeamListWd getInstance(){
        if (inStance == null) {
            inStance = new MgImTeamListWd();
        }
        db = MgWcdbManager.getInStance().getDataBase();
        return inStance;
    }

    public void closeImTeamDao() {
        db = null;
        inStance = null;
    }

    public void createImTeamTable() {
        // Takes the database straight from the manager rather than from the cached field, so it
        // does not depend on getInstance having run.
        MgWcdbManager.getInStance().getDataBase().createTable("group_list", DBMGIMTeamList.INSTANCE);
    }

    public void delete(String groupId) {
        if (db != null && db.isOpened() && !TextUtils.isEmpty(groupId)) {
            db.runTransaction(new Transaction() {
                @Override
                public boolean insideTransaction(Handle handle) throws WCDBException {
                    // Removes every row with this groupId.
                    db.deleteObjects("group_list", DBMGIMTeamList.groupId.eq(groupId));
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
                    db.deleteObjects("group_list");
                    return true;
                }
            });
        }
    }

    public void insert(MGIMTeamList mgimTeamList) {
        if (db != null && db.isOpened() && ObjectUtils.isNotEmpty(mgimTeamList) && !TextUtils.isEmpty(mgimTeamList.getGroupId())) {
            db.runTransaction(new Transaction() {
                @Override
                public boolean insideTransaction(Handle handle) throws WCDBException {
                    // The lookup runs inside the same transaction, so the existence check and the
                    // write happen together.
                    MGIMTeamList oneGroup = queryOne(mgimTeamList);
                    if(TextUtils.isEmpty(oneGroup.getGroupId())){
                        db.insertObject(mgimTeamList, DBMGIMTeamList.allFields(), "group_list");
                    }else{
                        // Copying the stored id onto the caller's object means the object carries
                        // the row's id after saving.
                        mgimTeamList.setId(oneGroup.getId());
                        db.updateObject(mgimTeamList, DBMGIMTeamList.allFields(), "group_list", DBMgImUser.id.eq(oneGroup.getId()));
                    }
                    return true;
                }
            });
        }
    }

    @SuppressLint("Range")
    public List<MGIMTeamList> queryAll() {
        if (db != null && db.isOpened()) {
            List<MGIMTeamList> allList = db.getAllObjects(DBMGIMTeamList.allFields(), "group_list");
            return ObjectUtils.isEmpty(allList) ? new ArrayList<>() : allList;
        }
        return new ArrayList<>();
    }

    @SuppressLint("Range")
    public MGIMTeamList queryOne(MGIMTeamList mgimTeamList) {
        if (db != null && db.isOpened()) {
            MGIMTeamList one = (ObjectUtils.isNotEmpty(mgimTeamList) && !TextUtils.isEmpty(mgimTeamList.getGroupId())) ? db.getFirstObject(DBMGIMTeamList.allFields(), "group_list", DBMGIMTeamList.groupId.eq(mgimTeamList.getGroupId())) : null;
            // A missing group comes back as a blank MGIMTeamList, and insert tests its empty
            // groupId to detect that.
            return ObjectUtils.isEmpty(one) ? new MGIMTeamList() : one;
        }
        return new MGIMTeamList();
    }

}
