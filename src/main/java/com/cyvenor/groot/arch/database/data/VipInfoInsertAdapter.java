/*
 * Binds a VipInfoEntity's five fields to an insert-or-replace into vip_info, in the column order
 * of the query below. Null text fields are stored as SQL NULL.
 */
package com.cyvenor.groot.arch.database.data;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import com.cyvenor.groot.arch.database.VipInfoEntity;

class VipInfoInsertAdapter extends EntityInsertAdapter<VipInfoEntity> {
    @Override
    public void bind(@NonNull final SQLiteStatement statement, @NonNull final VipInfoEntity entity) {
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
        // vipStatus is stored as an integer, 1 for true and 0 for false, because SQLite has no
        // boolean column type.
        final int _tmp = entity.getVipStatus() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, entity.getLevel());
        statement.bindLong(5, entity.getExpireAt());
    }

    @Override
    @NonNull
    public String createQuery() {
        return "INSERT OR REPLACE INTO `vip_info` (`playerId`,`vipCode`,`vipStatus`,`level`,`expireAt`) VALUES (?,?,?,?,?)";
    }
}
