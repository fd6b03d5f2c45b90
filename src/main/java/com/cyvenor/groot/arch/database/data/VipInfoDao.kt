/*
 * Deprecated Room DAO for VIP data that declares no queries.
 */
package com.cyvenor.groot.arch.database.data

import androidx.room.Dao

@Deprecated("use new api")
@Dao
interface VipInfoDao
