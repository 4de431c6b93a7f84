/*
 * Room DAO for protocols of a defect and their many-to-many links to events in protocol_events.
 * Protocol lists are newest first by createdAt, and the WithEvents queries load each protocol
 * together with its linked events inside a transaction. Links are added, removed or swapped as
 * ProtocolEventCrossRef rows. replaceEvents rewrites a protocol's whole event set in one step.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import de.telvitec.fossyprotokoll.data.local.entity.Protocol
import de.telvitec.fossyprotokoll.data.local.entity.ProtocolEventCrossRef
import de.telvitec.fossyprotokoll.data.local.entity.ProtocolStatus
import de.telvitec.fossyprotokoll.data.local.relation.ProtocolWithEvents
import kotlinx.coroutines.flow.Flow

@Dao
interface ProtocolDao {
    @Query("SELECT * FROM protocols WHERE defectId = :defectId ORDER BY createdAt DESC")
    fun observeByDefect(defectId: Long): Flow<List<Protocol>>

    @Query("SELECT * FROM protocols ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<Protocol>>

    @Query("SELECT * FROM protocols WHERE id = :id")
    suspend fun getById(id: Long): Protocol?

    @Insert
    suspend fun insert(protocol: Protocol): Long

    @Update
    suspend fun update(protocol: Protocol)

    @Delete
    suspend fun delete(protocol: Protocol)

    @Query("UPDATE protocols SET status = :status WHERE id = :id")
    suspend fun updateStatus(id: Long, status: ProtocolStatus)

    // Junction queries
    @Transaction
    @Query("SELECT * FROM protocols WHERE defectId = :defectId ORDER BY createdAt DESC")
    fun observeAllWithEvents(defectId: Long): Flow<List<ProtocolWithEvents>>

    @Transaction
    @Query("SELECT * FROM protocols WHERE id = :id")
    fun observeWithEvents(id: Long): Flow<ProtocolWithEvents?>

    @Transaction
    @Query("SELECT * FROM protocols WHERE id = :id")
    suspend fun getWithEvents(id: Long): ProtocolWithEvents?

    @Insert
    suspend fun addEvent(crossRef: ProtocolEventCrossRef)

    @Insert
    suspend fun addEvents(crossRefs: List<ProtocolEventCrossRef>)

    @Delete
    suspend fun removeEvent(crossRef: ProtocolEventCrossRef)

    @Query("DELETE FROM protocol_events WHERE protocolId = :protocolId")
    suspend fun clearEvents(protocolId: Long)

    @Transaction
    suspend fun replaceEvents(protocolId: Long, eventIds: List<Long>) {
        clearEvents(protocolId)
        addEvents(eventIds.map { ProtocolEventCrossRef(protocolId, it) })
    }
}
