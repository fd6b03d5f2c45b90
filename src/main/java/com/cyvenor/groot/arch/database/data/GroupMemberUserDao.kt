/*
 * Room-backed cache of group member users, where a stored group_member_user row marks its player
 * id as cached. queryNotCachedPlayerIds reads those rows to find the ids that are still missing,
 * and the insert methods upsert users. observeUsers streams the stored users for a set of
 * ids as a Flow that Room re-emits when the table changes.
 */
package com.cyvenor.groot.arch.database.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cyvenor.groot.arch.database.GroupMemberUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

@Dao
abstract class GroupMemberUserDao {
    /**
     * 返回未缓存的玩家id
     */
    suspend fun queryNotCachedPlayerIds(playerIds: List<String>): List<String> {
        // Returns early on empty input, so no query runs with an empty IN list.
        if (playerIds.isEmpty()) {
            return emptyList()
        }
        val cache = queryCachedPlayerIds(playerIds)
        // minus drops every id that was found, keeping the input order. For example, ids [a, b, c]
        // with stored users [b] give [a, c].
        return playerIds.minus(cache)
    }


    fun observeUsers(playerIds: List<String>): Flow<List<GroupMemberUser>> {
        // Emits one empty list and completes, so this flow does not follow later inserts.
        if (playerIds.isEmpty()) {
            return flowOf(emptyList())
        }
        return observeByPlayerIds(playerIds.toList())
    }


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertUser(users: GroupMemberUser)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertUsers(users: List<GroupMemberUser>)

    /**
     * Matches ids against group_member_user, so an id counts as cached once its user is stored.
     */
    @Query("SELECT playerId FROM group_member_user WHERE playerId IN (:playerIds)")
    abstract suspend fun queryCachedPlayerIds(playerIds: List<String>): List<String>

    @Query("SELECT * FROM group_member_user WHERE playerId IN (:playerIds)")
    abstract fun observeByPlayerIds(playerIds: List<String>): Flow<List<GroupMemberUser>>
}
