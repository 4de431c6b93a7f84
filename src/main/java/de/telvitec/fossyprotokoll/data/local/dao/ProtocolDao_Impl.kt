/*
 * Implements ProtocolDao on a Room database: it writes protocol rows and their links to events,
 * reads protocols back one at a time or as flows, and reads protocols together with their linked
 * events. Writes use insert, delete and update adapters that are built once in init and reused for
 * every call. Each adapter pairs one SQL statement with a bind step that fills its placeholders
 * from an entity. The queries look up result columns by name and build Protocol objects, with
 * status stored as text and converted by one shared Converters instance. The with-events queries
 * gather protocol ids first, fill their event lists through one private join query, and then build
 * the result objects from the same statement.
 */
package de.telvitec.fossyprotokoll.data.local.dao

import androidx.collection.LongSparseArray
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import de.telvitec.fossyprotokoll.data.local.Converters
import de.telvitec.fossyprotokoll.data.local.entity.Event
import de.telvitec.fossyprotokoll.data.local.entity.Protocol
import de.telvitec.fossyprotokoll.data.local.entity.ProtocolEventCrossRef
import de.telvitec.fossyprotokoll.data.local.entity.ProtocolStatus
import de.telvitec.fossyprotokoll.data.local.relation.ProtocolWithEvents

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Room database access for the protocols table and the protocol_event_cross_ref link table; the
 * suppressions cover the class's size and bare numbers such as the 999 key limit and column index
 * 11 in the event-fetch helper.
 */
@Suppress("ABC", "LargeClass", "MagicNumber", "TooManyFunctions")
public class ProtocolDao_Impl(
    __db: RoomDatabase,
) : ProtocolDao {
    private val __db: RoomDatabase

    /**
     * Shared by the bind and read paths: status is written through protocolStatusToString and read
     * back through stringToProtocolStatus, so the two must map onto each other for a stored status
     * to come back unchanged.
     */
    private val __converters: Converters = Converters()

    /**
     * Used by insert; its SQL and bind are set in init.
     */
    private val __insertAdapterOfProtocol: EntityInsertAdapter<Protocol>

    /**
     * Used by both addEvent and addEvents; one statement text serves the single and the list form.
     */
    private val __insertAdapterOfProtocolEventCrossRef: EntityInsertAdapter<ProtocolEventCrossRef>

    /**
     * Matches the row only by id, so the other fields of the passed Protocol do not affect which
     * row is deleted.
     */
    private val __deleteAdapterOfProtocol: EntityDeleteOrUpdateAdapter<Protocol>

    /**
     * Deletes only the link row for this exact protocol and event pair; the event row itself
     * stays.
     */
    private val __deleteAdapterOfProtocolEventCrossRef: EntityDeleteOrUpdateAdapter<ProtocolEventCrossRef>

    /**
     * Rewrites every column of the row whose id matches the entity's id.
     */
    private val __updateAdapterOfProtocol: EntityDeleteOrUpdateAdapter<Protocol>
    /**
     * Builds all five adapters before any DAO method can run; each bind must fill its placeholders
     * in the same order as the columns named in the adapter's SQL.
     */
    init {
        this.__db = __db
        this.__insertAdapterOfProtocol = object : EntityInsertAdapter<Protocol>() {
            // nullif(?, 0) binds an id of 0 as NULL instead of 0, while any other id is inserted
            // as given; OR ABORT makes a row that breaks a table constraint fail with an exception
            // instead of being skipped.
            protected override fun createQuery(): String =
                "INSERT OR ABORT INTO `protocols` (`id`,`defect_id`,`title`,`from_timestamp`,`to_timestamp`,`created_at`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: Protocol) {
                statement.bindLong(1, entity.id)
                statement.bindLong(2, entity.defectId)
                statement.bindText(3, entity.title)
                statement.bindLong(4, entity.fromTimestamp)
                statement.bindLong(5, entity.toTimestamp)
                statement.bindLong(6, entity.createdAt)
                // Status is stored as the converter's text, not as the enum itself.
                statement.bindText(7, __converters.protocolStatusToString(entity.status))
            }
        }
        this.__insertAdapterOfProtocolEventCrossRef = object :
            EntityInsertAdapter<ProtocolEventCrossRef>() {
            // Placeholder 1 is protocol_id and placeholder 2 is event_id, matching the bind below.
            protected override fun createQuery(): String =
                "INSERT OR ABORT INTO `protocol_event_cross_ref` (`protocol_id`,`event_id`) VALUES (?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: ProtocolEventCrossRef) {
                statement.bindLong(1, entity.protocolId)
                statement.bindLong(2, entity.eventId)
            }
        }
        this.__deleteAdapterOfProtocol = object : EntityDeleteOrUpdateAdapter<Protocol>() {
            // If no row has this id, nothing is deleted and no error is raised.
            protected override fun createQuery(): String = "DELETE FROM `protocols` WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: Protocol) {
                statement.bindLong(1, entity.id)
            }
        }
        this.__deleteAdapterOfProtocolEventCrossRef = object :
            EntityDeleteOrUpdateAdapter<ProtocolEventCrossRef>() {
            protected override fun createQuery(): String =
                "DELETE FROM `protocol_event_cross_ref` WHERE `protocol_id` = ? AND `event_id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: ProtocolEventCrossRef) {
                statement.bindLong(1, entity.protocolId)
                statement.bindLong(2, entity.eventId)
            }
        }
        this.__updateAdapterOfProtocol = object : EntityDeleteOrUpdateAdapter<Protocol>() {
            // The id appears twice: once as a SET value and once in WHERE. Both are bound from
            // entity.id, so an update never moves a row to a new key.
            protected override fun createQuery(): String =
                "UPDATE OR ABORT `protocols` SET `id` = ?,`defect_id` = ?,`title` = ?,`from_timestamp` = ?,`to_timestamp` = ?,`created_at` = ?,`status` = ? WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: Protocol) {
                statement.bindLong(1, entity.id)
                statement.bindLong(2, entity.defectId)
                statement.bindText(3, entity.title)
                statement.bindLong(4, entity.fromTimestamp)
                statement.bindLong(5, entity.toTimestamp)
                statement.bindLong(6, entity.createdAt)
                statement.bindText(7, __converters.protocolStatusToString(entity.status))
                // Placeholder 8 is the WHERE id. If it does not match an existing row, the update
                // changes nothing.
                statement.bindLong(8, entity.id)
            }
        }
    }

    /**
     * Runs as a write inside a transaction and returns the id the insert adapter reports for the
     * new row. For example, a Protocol with id 0 is stored with a key chosen by SQLite, and that
     * key is returned.
     */
    public override suspend fun insert(protocol: Protocol): Long = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfProtocol.insertAndReturnId(_connection, protocol)
    }

    /**
     * Inserts one link row; a constraint conflict aborts and raises an exception instead of being
     * ignored.
     */
    public override suspend fun addEvent(crossRef: ProtocolEventCrossRef): Unit = performSuspending(__db,
            false, true) { _connection ->
        __insertAdapterOfProtocolEventCrossRef.insert(_connection, crossRef)
    }

    /**
     * All links in the list go through one call in one transaction; if any insert aborts, the
     * exception leaves this method.
     */
    public override suspend fun addEvents(crossRefs: List<ProtocolEventCrossRef>): Unit =
            performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfProtocolEventCrossRef.insert(_connection, crossRefs)
    }

    /**
     * Removes the protocol row by its id alone; link rows in protocol_event_cross_ref are not
     * touched here.
     */
    public override suspend fun delete(protocol: Protocol): Unit = performSuspending(__db, false, true) { _connection ->
        __deleteAdapterOfProtocol.handle(_connection, protocol)
    }

    /**
     * Deletes the link whose protocol_id and event_id both match; an unknown pair changes nothing.
     */
    public override suspend fun removeEvent(crossRef: ProtocolEventCrossRef): Unit =
            performSuspending(__db, false, true) { _connection ->
        __deleteAdapterOfProtocolEventCrossRef.handle(_connection, crossRef)
    }

    /**
     * Writes all of the entity's fields over the stored row with the same id; the count of changed
     * rows is discarded.
     */
    public override suspend fun update(protocol: Protocol): Unit = performSuspending(__db, false, true) { _connection ->
        __updateAdapterOfProtocol.handle(_connection, protocol)
    }

    /**
     * Runs the default body declared in ProtocolDao inside one transaction, so the steps it takes
     * on the link table commit together, or all roll back if one of them throws.
     */
    public override suspend fun replaceEvents(protocolId: Long, eventIds: List<Long>): Unit =
            performInTransactionSuspending(__db) {
        super@ProtocolDao_Impl.replaceEvents(protocolId, eventIds)
    }

    /**
     * Returns the protocol with this id, or null when no row matches.
     */
    public override suspend fun getById(id: Long): Protocol? {
        val _sql: String = "SELECT * FROM protocols WHERE id = ?"
        // Opened as read-only and outside a transaction, because it is a single query.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id)
                // Columns are looked up by name because the query uses SELECT *; if a column is
                // missing from the table, this throws before any row is read.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfDefectId: Int = getColumnIndexOrThrow(_stmt, "defect_id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfFromTimestamp: Int = getColumnIndexOrThrow(_stmt, "from_timestamp")
                val _columnIndexOfToTimestamp: Int = getColumnIndexOrThrow(_stmt, "to_timestamp")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _result: Protocol?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpDefectId: Long
                    _tmpDefectId = _stmt.getLong(_columnIndexOfDefectId)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpFromTimestamp: Long
                    _tmpFromTimestamp = _stmt.getLong(_columnIndexOfFromTimestamp)
                    val _tmpToTimestamp: Long
                    _tmpToTimestamp = _stmt.getLong(_columnIndexOfToTimestamp)
                    val _tmpCreatedAt: Long
                    _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                    val _tmpStatus: ProtocolStatus
                    val _tmp: String
                    _tmp = _stmt.getText(_columnIndexOfStatus)
                    _tmpStatus = __converters.stringToProtocolStatus(_tmp)
                    _result = Protocol(_tmpId,_tmpDefectId,_tmpTitle,_tmpFromTimestamp,_tmpToTimestamp,_tmpCreatedAt,_tmpStatus)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits the full protocol list, newest created_at first, and emits an empty list when the
     * table is empty.
     */
    public override fun observeAll(): Flow<List<Protocol>> {
        val _sql: String = "SELECT * FROM protocols ORDER BY created_at DESC"
        // The flow re-runs the query and emits a fresh list whenever the protocols table is
        // reported as changed; no other table is watched.
        return createFlow(__db, false, arrayOf("protocols")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfDefectId: Int = getColumnIndexOrThrow(_stmt, "defect_id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfFromTimestamp: Int = getColumnIndexOrThrow(_stmt, "from_timestamp")
                val _columnIndexOfToTimestamp: Int = getColumnIndexOrThrow(_stmt, "to_timestamp")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _result: MutableList<Protocol> = mutableListOf()
                while (_stmt.step()) {
                    val _item: Protocol
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpDefectId: Long
                    _tmpDefectId = _stmt.getLong(_columnIndexOfDefectId)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpFromTimestamp: Long
                    _tmpFromTimestamp = _stmt.getLong(_columnIndexOfFromTimestamp)
                    val _tmpToTimestamp: Long
                    _tmpToTimestamp = _stmt.getLong(_columnIndexOfToTimestamp)
                    val _tmpCreatedAt: Long
                    _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                    val _tmpStatus: ProtocolStatus
                    val _tmp: String
                    _tmp = _stmt.getText(_columnIndexOfStatus)
                    _tmpStatus = __converters.stringToProtocolStatus(_tmp)
                    _item = Protocol(_tmpId,_tmpDefectId,_tmpTitle,_tmpFromTimestamp,_tmpToTimestamp,_tmpCreatedAt,_tmpStatus)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits only the protocols of one defect, ordered by from_timestamp with the latest first, and
     * emits again whenever the protocols table changes.
     */
    public override fun observeByDefect(defectId: Long): Flow<List<Protocol>> {
        // The newlines and indentation inside this SQL text are whitespace to SQLite and do not
        // change the query.
        val _sql: String = "\n        SELECT * FROM protocols\n        WHERE defect_id = ?\n        ORDER BY from_timestamp DESC\n        "
        return createFlow(__db, false, arrayOf("protocols")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, defectId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfDefectId: Int = getColumnIndexOrThrow(_stmt, "defect_id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfFromTimestamp: Int = getColumnIndexOrThrow(_stmt, "from_timestamp")
                val _columnIndexOfToTimestamp: Int = getColumnIndexOrThrow(_stmt, "to_timestamp")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _result: MutableList<Protocol> = mutableListOf()
                while (_stmt.step()) {
                    val _item: Protocol
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpDefectId: Long
                    _tmpDefectId = _stmt.getLong(_columnIndexOfDefectId)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpFromTimestamp: Long
                    _tmpFromTimestamp = _stmt.getLong(_columnIndexOfFromTimestamp)
                    val _tmpToTimestamp: Long
                    _tmpToTimestamp = _stmt.getLong(_columnIndexOfToTimestamp)
                    val _tmpCreatedAt: Long
                    _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                    val _tmpStatus: ProtocolStatus
                    val _tmp: String
                    _tmp = _stmt.getText(_columnIndexOfStatus)
                    _tmpStatus = __converters.stringToProtocolStatus(_tmp)
                    _item = Protocol(_tmpId,_tmpDefectId,_tmpTitle,_tmpFromTimestamp,_tmpToTimestamp,_tmpCreatedAt,_tmpStatus)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the protocol with its linked events, or null when the id matches no protocol; a
     * protocol with no links gets an empty event list, not null.
     */
    public override suspend fun getWithEvents(id: Long): ProtocolWithEvents? {
        val _sql: String = "SELECT * FROM protocols WHERE id = ?"
        // Read-only but inside a transaction, so the protocol query and the separate event query
        // read the same database state.
        return performSuspending(__db, true, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfDefectId: Int = getColumnIndexOrThrow(_stmt, "defect_id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfFromTimestamp: Int = getColumnIndexOrThrow(_stmt, "from_timestamp")
                val _columnIndexOfToTimestamp: Int = getColumnIndexOrThrow(_stmt, "to_timestamp")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                // Maps each protocol id to the list that the event-fetch helper will fill.
                val _collectionEvents: LongSparseArray<MutableList<Event>> = LongSparseArray()
                while (_stmt.step()) {
                    val _tmpKey: Long
                    _tmpKey = _stmt.getLong(_columnIndexOfId)
                    // Guards against an id appearing twice, which would otherwise replace a list
                    // that is already in the map.
                    if (!_collectionEvents.containsKey(_tmpKey)) {
                        _collectionEvents.put(_tmpKey, mutableListOf())
                    }
                }
                // Rewinds the statement so the second pass below reads the same rows again; the
                // bound id is kept for that pass.
                _stmt.reset()
                // Fills the lists in place. For example, if protocol 7 is linked to events 3 and
                // 5, the map {7: []} becomes {7: [event 3, event 5]}. With an unknown id the map
                // is empty, the helper returns at once, and the step below finds no row, so the
                // result is null.
                __fetchRelationshipeventsAsdeTelvitecFossyprotokollDataLocalEntityEvent(_connection,
                        _collectionEvents)
                val _result: ProtocolWithEvents?
                if (_stmt.step()) {
                    val _tmpProtocol: Protocol
                    val _tmpId_1: Long
                    _tmpId_1 = _stmt.getLong(_columnIndexOfId)
                    val _tmpDefectId: Long
                    _tmpDefectId = _stmt.getLong(_columnIndexOfDefectId)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpFromTimestamp: Long
                    _tmpFromTimestamp = _stmt.getLong(_columnIndexOfFromTimestamp)
                    val _tmpToTimestamp: Long
                    _tmpToTimestamp = _stmt.getLong(_columnIndexOfToTimestamp)
                    val _tmpCreatedAt: Long
                    _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                    val _tmpStatus: ProtocolStatus
                    val _tmp: String
                    _tmp = _stmt.getText(_columnIndexOfStatus)
                    _tmpStatus = __converters.stringToProtocolStatus(_tmp)
                    _tmpProtocol = Protocol(_tmpId_1,_tmpDefectId,_tmpTitle,_tmpFromTimestamp,_tmpToTimestamp,_tmpCreatedAt,_tmpStatus)
                    val _tmpEventsCollection: MutableList<Event>
                    val _tmpKey_1: Long
                    _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
                    // Every id read in this pass was put into the map during the first pass over
                    // the same rows, so this check only fails if those two passes differ.
                    _tmpEventsCollection = checkNotNull(_collectionEvents.get(_tmpKey_1)) { "Required value was null." }
                    _result = ProtocolWithEvents(_tmpProtocol,_tmpEventsCollection)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Same two-pass read as getWithEvents, but as a flow that re-emits, and emits null while the
     * id matches no protocol.
     */
    public override fun observeWithEvents(id: Long): Flow<ProtocolWithEvents?> {
        val _sql: String = "SELECT * FROM protocols WHERE id = ?"
        // Watches the link table and the events table as well as protocols, so adding or removing
        // a link or editing a linked event also triggers a new result; the query runs inside a
        // transaction.
        return createFlow(__db, true, arrayOf("protocol_event_cross_ref",
                "events", "protocols")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfDefectId: Int = getColumnIndexOrThrow(_stmt, "defect_id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfFromTimestamp: Int = getColumnIndexOrThrow(_stmt, "from_timestamp")
                val _columnIndexOfToTimestamp: Int = getColumnIndexOrThrow(_stmt, "to_timestamp")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _collectionEvents: LongSparseArray<MutableList<Event>> = LongSparseArray()
                while (_stmt.step()) {
                    val _tmpKey: Long
                    _tmpKey = _stmt.getLong(_columnIndexOfId)
                    if (!_collectionEvents.containsKey(_tmpKey)) {
                        _collectionEvents.put(_tmpKey, mutableListOf())
                    }
                }
                _stmt.reset()
                __fetchRelationshipeventsAsdeTelvitecFossyprotokollDataLocalEntityEvent(_connection,
                        _collectionEvents)
                val _result: ProtocolWithEvents?
                if (_stmt.step()) {
                    val _tmpProtocol: Protocol
                    val _tmpId_1: Long
                    _tmpId_1 = _stmt.getLong(_columnIndexOfId)
                    val _tmpDefectId: Long
                    _tmpDefectId = _stmt.getLong(_columnIndexOfDefectId)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpFromTimestamp: Long
                    _tmpFromTimestamp = _stmt.getLong(_columnIndexOfFromTimestamp)
                    val _tmpToTimestamp: Long
                    _tmpToTimestamp = _stmt.getLong(_columnIndexOfToTimestamp)
                    val _tmpCreatedAt: Long
                    _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                    val _tmpStatus: ProtocolStatus
                    val _tmp: String
                    _tmp = _stmt.getText(_columnIndexOfStatus)
                    _tmpStatus = __converters.stringToProtocolStatus(_tmp)
                    _tmpProtocol = Protocol(_tmpId_1,_tmpDefectId,_tmpTitle,_tmpFromTimestamp,_tmpToTimestamp,_tmpCreatedAt,_tmpStatus)
                    val _tmpEventsCollection: MutableList<Event>
                    val _tmpKey_1: Long
                    _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
                    _tmpEventsCollection = checkNotNull(_collectionEvents.get(_tmpKey_1)) { "Required value was null." }
                    _result = ProtocolWithEvents(_tmpProtocol,_tmpEventsCollection)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Lists every protocol of a defect with its events, latest from_timestamp first. The events
     * for all of these protocols are loaded by one join query, not by one query per protocol.
     */
    public override fun observeAllWithEvents(defectId: Long): Flow<List<ProtocolWithEvents>> {
        val _sql: String = "\n        SELECT * FROM protocols\n        WHERE defect_id = ?\n        ORDER BY from_timestamp DESC\n        "
        // Watches the same three tables as observeWithEvents, so any change to protocols, links or
        // events re-emits the whole list.
        return createFlow(__db, true, arrayOf("protocol_event_cross_ref",
                "events", "protocols")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, defectId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfDefectId: Int = getColumnIndexOrThrow(_stmt, "defect_id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfFromTimestamp: Int = getColumnIndexOrThrow(_stmt, "from_timestamp")
                val _columnIndexOfToTimestamp: Int = getColumnIndexOrThrow(_stmt, "to_timestamp")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _collectionEvents: LongSparseArray<MutableList<Event>> = LongSparseArray()
                while (_stmt.step()) {
                    val _tmpKey: Long
                    _tmpKey = _stmt.getLong(_columnIndexOfId)
                    // Each protocol id gets its own empty list. Protocols with no links keep that
                    // empty list in the result.
                    if (!_collectionEvents.containsKey(_tmpKey)) {
                        _collectionEvents.put(_tmpKey, mutableListOf())
                    }
                }
                _stmt.reset()
                __fetchRelationshipeventsAsdeTelvitecFossyprotokollDataLocalEntityEvent(_connection,
                        _collectionEvents)
                val _result: MutableList<ProtocolWithEvents> = mutableListOf()
                // Row order here follows the ORDER BY of the first pass, because the statement was
                // only reset, not re-prepared.
                while (_stmt.step()) {
                    val _item: ProtocolWithEvents
                    val _tmpProtocol: Protocol
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpDefectId: Long
                    _tmpDefectId = _stmt.getLong(_columnIndexOfDefectId)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpFromTimestamp: Long
                    _tmpFromTimestamp = _stmt.getLong(_columnIndexOfFromTimestamp)
                    val _tmpToTimestamp: Long
                    _tmpToTimestamp = _stmt.getLong(_columnIndexOfToTimestamp)
                    val _tmpCreatedAt: Long
                    _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                    val _tmpStatus: ProtocolStatus
                    val _tmp: String
                    _tmp = _stmt.getText(_columnIndexOfStatus)
                    _tmpStatus = __converters.stringToProtocolStatus(_tmp)
                    _tmpProtocol = Protocol(_tmpId,_tmpDefectId,_tmpTitle,_tmpFromTimestamp,_tmpToTimestamp,_tmpCreatedAt,_tmpStatus)
                    val _tmpEventsCollection: MutableList<Event>
                    val _tmpKey_1: Long
                    _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
                    // Each id from this pass was added as a key in the first pass, so the lookup
                    // finds a list.
                    _tmpEventsCollection = checkNotNull(_collectionEvents.get(_tmpKey_1)) { "Required value was null." }
                    _item = ProtocolWithEvents(_tmpProtocol,_tmpEventsCollection)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sets only the status column of the row with this id; a missing id changes nothing and raises
     * no error.
     */
    public override suspend fun updateStatus(id: Long, status: ProtocolStatus): Unit =
            performSuspending(__db, false, true) { _connection ->
        val _sql: String = "UPDATE protocols SET status = ? WHERE id = ?"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            val _tmp: String = __converters.protocolStatusToString(status)
            _stmt.bindText(_argIndex, _tmp)
            _argIndex = 2
            _stmt.bindLong(_argIndex, id)
            // A single step is enough to execute an UPDATE; it returns no rows.
            _stmt.step()
        }
    }

    /**
     * Removes every link for the protocol in one statement; the event rows themselves stay in the
     * events table.
     */
    public override suspend fun clearEvents(protocolId: Long): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM protocol_event_cross_ref WHERE protocol_id = ?"
        _connection.prepare(_sql).use { _stmt ->
            val _argIndex: Int = 1
            _stmt.bindLong(_argIndex, protocolId)
            _stmt.step()
        }
    }

    /**
     * Fills each list in _map, keyed by protocol id, with the events linked to that protocol
     * through protocol_event_cross_ref. The lists are changed in place and nothing is returned.
     */
    private fun __fetchRelationshipeventsAsdeTelvitecFossyprotokollDataLocalEntityEvent(_connection: SQLiteConnection,
            _map: LongSparseArray<MutableList<Event>>) {
        // An empty map means no protocol matched, so no query is built; this also avoids an IN
        // clause with no placeholders.
        if (_map.isEmpty()) {
            return
        }
        // Too many keys for one statement's bind parameters: fetch in chunks.
        if (_map.size() > 999) {
            // recursiveFetchLongSparseArray calls this method again with smaller maps, each under
            // the limit, and the events found are added into the lists that belong to the original
            // map.
            recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
                __fetchRelationshipeventsAsdeTelvitecFossyprotokollDataLocalEntityEvent(_connection,
                        _tmpMap)
            }
            return
        }
        val _stringBuilder: StringBuilder = StringBuilder()
        // Selects the 11 event columns in a fixed order and then the link's protocol_id, so a
        // row's position tells which protocol it belongs to. An event linked to several protocols
        // in the map comes back once for each link.
        _stringBuilder.append("SELECT `events`.`id` AS `id`,`events`.`defect_id` AS `defect_id`,`events`.`start_timestamp` AS `start_timestamp`,`events`.`end_timestamp` AS `end_timestamp`,`events`.`summary` AS `summary`,`events`.`category` AS `category`,`events`.`affected_room` AS `affected_room`,`events`.`severity` AS `severity`,`events`.`impact` AS `impact`,`events`.`witnesses` AS `witnesses`,`events`.`notes` AS `notes`,_junction.`protocol_id` FROM `protocol_event_cross_ref` AS _junction INNER JOIN `events` ON (_junction.`event_id` = `events`.`id`) WHERE _junction.`protocol_id` IN (")
        val _inputSize: Int = _map.size()
        // Adds one ? per key, separated by commas. For three keys the clause reads IN (?,?,?).
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        var _argIndex: Int = 1
        // Keys are bound in the map's own key order, starting at parameter 1, one key per
        // placeholder added above.
        for (i in 0 until _map.size()) {
            val _item: Long = _map.keyAt(i)
            _stmt.bindLong(_argIndex, _item)
            _argIndex++
        }
        try {
            // Column 11 (0-based) is _junction.protocol_id, the twelfth column in the select list,
            // and it is used to find the list to add the event to.
            val _itemKeyIndex: Int = 11
            while (_stmt.step()) {
                val _tmpKey: Long
                _tmpKey = _stmt.getLong(_itemKeyIndex)
                val _tmpRelation: MutableList<Event>? = _map.get(_tmpKey)
                // Rows whose protocol_id is not a key in the map are skipped instead of causing an
                // error.
                if (_tmpRelation != null) {
                    val _item_1: Event
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(0)
                    val _tmpDefectId: Long
                    _tmpDefectId = _stmt.getLong(1)
                    val _tmpStartTimestamp: Long
                    _tmpStartTimestamp = _stmt.getLong(2)
                    val _tmpEndTimestamp: Long?
                    if (_stmt.isNull(3)) {
                        _tmpEndTimestamp = null
                    } else {
                        _tmpEndTimestamp = _stmt.getLong(3)
                    }
                    val _tmpSummary: String
                    _tmpSummary = _stmt.getText(4)
                    val _tmpCategory: String?
                    if (_stmt.isNull(5)) {
                        _tmpCategory = null
                    } else {
                        _tmpCategory = _stmt.getText(5)
                    }
                    val _tmpAffectedRoom: String?
                    if (_stmt.isNull(6)) {
                        _tmpAffectedRoom = null
                    } else {
                        _tmpAffectedRoom = _stmt.getText(6)
                    }
                    val _tmpSeverity: Int?
                    if (_stmt.isNull(7)) {
                        _tmpSeverity = null
                    } else {
                        // Severity is read as a 64-bit integer and narrowed to Int.
                        _tmpSeverity = _stmt.getLong(7).toInt()
                    }
                    val _tmpImpact: String?
                    if (_stmt.isNull(8)) {
                        _tmpImpact = null
                    } else {
                        _tmpImpact = _stmt.getText(8)
                    }
                    val _tmpWitnesses: String?
                    if (_stmt.isNull(9)) {
                        _tmpWitnesses = null
                    } else {
                        _tmpWitnesses = _stmt.getText(9)
                    }
                    val _tmpNotes: String?
                    if (_stmt.isNull(10)) {
                        _tmpNotes = null
                    } else {
                        _tmpNotes = _stmt.getText(10)
                    }
                    _item_1 =
                            Event(_tmpId,_tmpDefectId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpSummary,_tmpCategory,_tmpAffectedRoom,_tmpSeverity,_tmpImpact,_tmpWitnesses,_tmpNotes)
                    // Each row builds a new Event, so an event linked to two protocols ends up as
                    // two separate objects, one in each list. Events are added in the order the
                    // rows come back, and the query has no ORDER BY.
                    _tmpRelation.add(_item_1)
                }
            }
        } finally {
            _stmt.close()
        }
    }

    public companion object {
        /**
         * Returns an empty list; the one Converters instance used here is created by this class
         * itself when its fields are set up.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
