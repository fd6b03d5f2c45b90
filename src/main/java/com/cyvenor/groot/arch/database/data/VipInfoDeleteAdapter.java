/*
 * Binds the playerId and vipCode of a VipInfoEntity to a delete that removes the vip_info rows
 * matching both values.
 */
package com.cyvenor.groot.arch.database.data;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import com.cyvenor.groot.arch.database.VipInfoEntity;

class VipInfoDeleteAdapter extends EntityDeleteOrUpdateAdapter<VipInfoEntity> {
    @Override
    public void bind(@NonNull final SQLiteStatement statement, @NonNull final VipInfoEntity entity) {
        // A null field is bound as NULL, and = NULL is never true in SQL, so an entity with either
        // field null deletes no rows.
        if (entity.getPlayerId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, entity.getPlayerId());
        }
        if (entity.getVipCode() == null) {
            statement.bindNull(2);
        } else {
            statement.bindText(2, entity.getVipCode());
        }
    }

    @Override
    @NonNull
    public String createQuery() {
        return "DELETE FROM `vip_info` WHERE `playerId` = ? AND `vipCode` = ?";
    }
}
