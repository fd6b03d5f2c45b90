/*
 * Room access to the resourceInfo table, where each resource has an id, a type and a JSON value.
 * Callers upsert rows, clear or count one type, and read either the raw JSON values or full rows.
 */
package com.cyvenor.groot.arch.database.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.google.gson.JsonElement
import com.cyvenor.groot.arch.database.ResourceInfo

/**
 * 管理通用资源表
 */
@Dao
interface ResourceInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertResource(info: ResourceInfo)

    @Query("DELETE FROM resourceInfo WHERE propType=:propType")
    fun deleteByPropType(propType: String)

    /**
     * Reading only propValue into a JsonElement needs a type converter for that column. Returns
     * null when no row has this propId.
     */
    @Query("SELECT propValue FROM resourceInfo WHERE propId=:propId")
    fun queryPropValue(propId: String): JsonElement?

    @Query("SELECT propValue FROM resourceInfo WHERE propType=:propType")
    fun queryPropValuesByType(propType: String): List<JsonElement>?

    @Query("SELECT COUNT(*) FROM ResourceInfo WHERE propType=:propType")
    fun countByPropType(propType: String): Int

    /**
     * Ids without a matching row are simply absent from the result.
     */
    @Query("SELECT * FROM resourceInfo WHERE propId IN (:propIds)")
    fun queryByPropIds(propIds: List<String>): List<ResourceInfo>?

    // The prop value by its id, under the names the callers use.
    fun getByPid(pid: String): JsonElement? = queryPropValue(pid)

    fun findByPid(pid: String): JsonElement? = queryPropValue(pid)

    fun getResourceByPid(pid: String): JsonElement? = queryPropValue(pid)
}
