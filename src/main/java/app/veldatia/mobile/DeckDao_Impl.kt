/*
 * Stores and reads decks, topics, cards, notices, alerts, review events and a single revision
 * cursor in SQLite, implementing DeckDao through Room against the RoomDatabase handed to the
 * constructor. Writes go through seven insert adapters built once in init. Each adapter pairs an
 * INSERT OR REPLACE statement with a bind method that fills its placeholders by position, and the
 * put methods hand rows to them. Reads prepare a SELECT, look up column indexes by name, step
 * through the result building row objects, and close the statement in a finally block. Every write
 * and every compound operation inherited from DeckDao runs in performBlocking with a write
 * transaction, while reads run read-only without one.
 */
package app.veldatia.mobile

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Concrete DeckDao whose only state is the database handle and the adapters assigned once in init.
 * Every method blocks the calling thread until its SQL has run.
 */
public class DeckDao_Impl(
  __db: RoomDatabase,
) : DeckDao() {
  /**
   * Handle passed to every performBlocking call. It supplies the connection for each call and the
   * transaction that wraps each write.
   */
  private val __db: RoomDatabase

  /**
   * Upserts into my_decks for putDeck. Each adapter below is created once and reused on every
   * call, each for its own table.
   */
  private val __insertAdapterOfDeckRow: EntityInsertAdapter<DeckRow>

  /**
   * Used only by putTopics.
   */
  private val __insertAdapterOfDeckTopicRow: EntityInsertAdapter<DeckTopicRow>

  /**
   * Used only by putCards.
   */
  private val __insertAdapterOfDeckCardRow: EntityInsertAdapter<DeckCardRow>

  /**
   * Used only by putNotices.
   */
  private val __insertAdapterOfDeckNoticeRow: EntityInsertAdapter<DeckNoticeRow>

  /**
   * Used only by putAlert.
   */
  private val __insertAdapterOfAlertRow: EntityInsertAdapter<AlertRow>

  /**
   * Used only by putEvents.
   */
  private val __insertAdapterOfReviewRow: EntityInsertAdapter<ReviewRow>

  /**
   * Used only by putState.
   */
  private val __insertAdapterOfRevisionState: EntityInsertAdapter<RevisionState>
  /**
   * The handle is assigned first and the adapters after it. Every field is a val set exactly once
   * here, so all of them are ready before any DAO method can run.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfDeckRow = object : EntityInsertAdapter<DeckRow>() {
      // With REPLACE, an insert whose key collides with an existing row deletes that row and
      // inserts the new one, so putDeck both adds and updates. The 23 columns and 23 placeholders
      // line up one to one, and bind must use the same 1-based index for each column. Reordering
      // one side without the other stores values in the wrong columns without any error.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `my_decks` (`id`,`title`,`subject`,`exams`,`examSlugs`,`cards`,`topicCount`,`hidden`,`revision`,`updatedAt`,`held`,`newPerDay`,`cardOrder`,`takeUpdates`,`startedAt`,`addedAt`,`reminder`,`kind`,`ownRevision`,`heldOwn`,`titleHi`,`subjectHi`,`examsHi`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds each field at the index of its column in the list above. Int fields are widened to
      // Long, and Booleans become 1 or 0 so they can be bound as integers.
      protected override fun bind(statement: SQLiteStatement, entity: DeckRow) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.subject)
        statement.bindText(4, entity.exams)
        statement.bindText(5, entity.examSlugs)
        statement.bindLong(6, entity.cards.toLong())
        statement.bindLong(7, entity.topicCount.toLong())
        // true becomes 1 and false becomes 0. decks() and deck() turn any non-zero value back into
        // true.
        val _tmp: Int = if (entity.hidden) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindLong(9, entity.revision)
        statement.bindLong(10, entity.updatedAt)
        statement.bindLong(11, entity.held)
        statement.bindLong(12, entity.newPerDay.toLong())
        statement.bindText(13, entity.cardOrder)
        val _tmp_1: Int = if (entity.takeUpdates) 1 else 0
        statement.bindLong(14, _tmp_1.toLong())
        // startedAt is the only nullable deck field. A null is stored as SQL NULL rather than a
        // number, so the readers can tell an unset time from 0.
        val _tmpStartedAt: Long? = entity.startedAt
        if (_tmpStartedAt == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpStartedAt)
        }
        statement.bindLong(16, entity.addedAt)
        val _tmp_2: Int = if (entity.reminder) 1 else 0
        statement.bindLong(17, _tmp_2.toLong())
        statement.bindText(18, entity.kind)
        statement.bindLong(19, entity.ownRevision)
        statement.bindLong(20, entity.heldOwn)
        statement.bindText(21, entity.titleHi)
        statement.bindText(22, entity.subjectHi)
        statement.bindText(23, entity.examsHi)
      }
    }
    // Topic adapter with ten columns. takenAt is its one nullable value and gets the same NULL
    // branch as startedAt.
    this.__insertAdapterOfDeckTopicRow = object : EntityInsertAdapter<DeckTopicRow>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `deck_topics` (`id`,`deckId`,`name`,`detail`,`position`,`cards`,`mine`,`takenAt`,`nameHi`,`detailHi`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DeckTopicRow) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.deckId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.detail)
        statement.bindLong(5, entity.position.toLong())
        statement.bindLong(6, entity.cards.toLong())
        val _tmp: Int = if (entity.mine) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmpTakenAt: Long? = entity.takenAt
        if (_tmpTakenAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpTakenAt)
        }
        statement.bindText(9, entity.nameHi)
        statement.bindText(10, entity.detailHi)
      }
    }
    this.__insertAdapterOfDeckCardRow = object : EntityInsertAdapter<DeckCardRow>() {
      // Card adapter with eighteen columns. newsId (text) and madeAt (long) are the two fields
      // that may be null, so each has its own branch.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `deck_cards` (`id`,`deckId`,`topicId`,`prompt`,`front`,`back`,`detail`,`note`,`position`,`mine`,`source`,`newsId`,`madeAt`,`promptHi`,`frontHi`,`backHi`,`detailHi`,`noteHi`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DeckCardRow) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.deckId)
        statement.bindText(3, entity.topicId)
        statement.bindText(4, entity.prompt)
        statement.bindText(5, entity.front)
        statement.bindText(6, entity.back)
        statement.bindText(7, entity.detail)
        statement.bindText(8, entity.note)
        statement.bindLong(9, entity.position.toLong())
        val _tmp: Int = if (entity.mine) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindText(11, entity.source)
        // A null newsId is stored as NULL, not as text, and cards() reads it back as null through
        // isNull.
        val _tmpNewsId: String? = entity.newsId
        if (_tmpNewsId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpNewsId)
        }
        val _tmpMadeAt: Long? = entity.madeAt
        if (_tmpMadeAt == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpMadeAt)
        }
        statement.bindText(14, entity.promptHi)
        statement.bindText(15, entity.frontHi)
        statement.bindText(16, entity.backHi)
        statement.bindText(17, entity.detailHi)
        statement.bindText(18, entity.noteHi)
      }
    }
    this.__insertAdapterOfDeckNoticeRow = object : EntityInsertAdapter<DeckNoticeRow>() {
      // Notice adapter. All ten fields are bound directly with no null branch, so each must hold a
      // value.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `deck_notices` (`id`,`kind`,`deckId`,`cardId`,`newsId`,`headline`,`note`,`at`,`headlineHi`,`noteHi`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DeckNoticeRow) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.kind)
        statement.bindText(3, entity.deckId)
        statement.bindText(4, entity.cardId)
        statement.bindText(5, entity.newsId)
        statement.bindText(6, entity.headline)
        statement.bindText(7, entity.note)
        statement.bindLong(8, entity.at)
        statement.bindText(9, entity.headlineHi)
        statement.bindText(10, entity.noteHi)
      }
    }
    this.__insertAdapterOfAlertRow = object : EntityInsertAdapter<AlertRow>() {
      // Alert adapter over the alerts table's columns; an id of 0 becomes NULL, so SQLite assigns a
      // new row id. clearNoticeAlerts and dropNoticeAlertsBut later delete rows from this table by
      // kind and subject.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `alerts` (`id`,`kind`,`title`,`body`,`at`,`read`,`subject`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AlertRow) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.kind)
        statement.bindText(3, entity.title)
        statement.bindText(4, entity.body)
        statement.bindLong(5, entity.at)
        statement.bindLong(6, if (entity.read) 1L else 0L)
        val _tmpSubject: String? = entity.subject
        if (_tmpSubject == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpSubject)
        }
      }
    }
    this.__insertAdapterOfReviewRow = object : EntityInsertAdapter<ReviewRow>() {
      // Review-event adapter. sent is stored as 1 or 0; unsent() and unsentCount() filter on it,
      // and markSent() sets it to 1.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `review_events` (`id`,`cardId`,`rating`,`at`,`utcOffset`,`sent`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReviewRow) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.cardId)
        statement.bindLong(3, entity.rating.toLong())
        statement.bindLong(4, entity.at)
        statement.bindLong(5, entity.utcOffset.toLong())
        val _tmp: Int = if (entity.sent) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }
    this.__insertAdapterOfRevisionState = object : EntityInsertAdapter<RevisionState>() {
      // Revision-state adapter with two columns. state() reads only the row whose id is 1, so a
      // RevisionState written with any other id is stored but never returned by it.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `revision_state` (`id`,`cursor`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RevisionState) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.cursor)
      }
    }
  }

  /**
   * Writes one deck in a write transaction (readOnly false, inTransaction true). An existing row
   * with the same key is replaced.
   */
  public override fun putDeck(row: DeckRow): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDeckRow.insert(_connection, row)
  }

  /**
   * Inserts all rows inside one transaction, so if any row throws, the whole batch is rolled back
   * and none of it is kept. An empty list writes nothing. putCards, putNotices and putEvents below
   * behave the same way for their own tables.
   */
  public override fun putTopics(rows: List<DeckTopicRow>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDeckTopicRow.insert(_connection, rows)
  }

  public override fun putCards(rows: List<DeckCardRow>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDeckCardRow.insert(_connection, rows)
  }

  public override fun putNotices(rows: List<DeckNoticeRow>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDeckNoticeRow.insert(_connection, rows)
  }

  /**
   * Single-row upsert into alerts in its own write transaction.
   */
  public override fun putAlert(row: AlertRow): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfAlertRow.insert(_connection, row)
  }

  public override fun putEvents(rows: List<ReviewRow>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfReviewRow.insert(_connection, rows)
  }

  /**
   * Upserts the cursor row by its id. Only a state written with id 1 becomes visible through
   * state().
   */
  public override fun putState(state: RevisionState): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfRevisionState.insert(_connection, state)
  }

  // The base DAO implementations below run inside a single write transaction.
  public override fun applyCards(
    deck: DeckRow,
    whole: Boolean,
    topics: List<DeckTopicRow>,
    cards: List<DeckCardRow>,
    removed: List<String>,
    own: List<DeckCardRow>,
  ): Unit = performBlocking(__db, false, true) { _ ->
    super@DeckDao_Impl.applyCards(deck, whole, topics, cards, removed, own)
  }

  /**
   * The lambda ignores the connection it receives and runs DeckDao's own takeNotices body while
   * the transaction opened here is held. An exception from that body rolls back everything it
   * wrote.
   */
  public override fun takeNotices(list: List<DeckNoticeRow>): Unit = performBlocking(__db, false, true) { _ ->
    super@DeckDao_Impl.takeNotices(list)
  }

  /**
   * Same wrapping for dropDeck; the id is passed on unchanged.
   */
  public override fun dropDeck(id: String): Unit = performBlocking(__db, false, true) { _ ->
    super@DeckDao_Impl.dropDeck(id)
  }

  /**
   * The argument is a Set, so duplicate ids are already collapsed before the base body sees them.
   */
  public override fun keepOnly(ids: Set<String>): Unit = performBlocking(__db, false, true) { _ ->
    super@DeckDao_Impl.keepOnly(ids)
  }

  /**
   * Both the rows and the cursor value reach the base body inside the same transaction. Whatever
   * it writes for them commits together or not at all.
   */
  public override fun takeEvents(rows: List<ReviewRow>, cursor: Long): Unit = performBlocking(__db, false, true) { _ ->
    super@DeckDao_Impl.takeEvents(rows, cursor)
  }

  /**
   * Both id lists are handed to the base body under one transaction, so no caller sees a state
   * where only part of the settle has been applied.
   */
  public override fun settle(sent: List<String>, dropped: List<String>): Unit = performBlocking(__db, false, true) { _ ->
    super@DeckDao_Impl.settle(sent, dropped)
  }

  /**
   * Runs the base forget body in one write transaction, so a failure part way through leaves the
   * tables as they were.
   */
  public override fun forget(): Unit = performBlocking(__db, false, true) { _ ->
    super@DeckDao_Impl.forget()
  }

  /**
   * Returns every deck sorted by addedAt, then by id, so decks added at the same moment keep a
   * fixed order. Decks ("b", addedAt 100), ("a", 100) and ("c", 50) come back as c, a, b.
   */
  public override fun decks(): List<DeckRow> {
    val _sql: String = "SELECT * FROM my_decks ORDER BY addedAt, id"
    // true, false means a read-only connection with no transaction. The lambda's last expression
    // becomes the method's return value.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Each index is looked up by name once, before the loop, instead of assuming column
        // positions. A column missing from the table throws here rather than reading the wrong
        // value later.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfExams: Int = getColumnIndexOrThrow(_stmt, "exams")
        val _columnIndexOfExamSlugs: Int = getColumnIndexOrThrow(_stmt, "examSlugs")
        val _columnIndexOfCards: Int = getColumnIndexOrThrow(_stmt, "cards")
        val _columnIndexOfTopicCount: Int = getColumnIndexOrThrow(_stmt, "topicCount")
        val _columnIndexOfHidden: Int = getColumnIndexOrThrow(_stmt, "hidden")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfHeld: Int = getColumnIndexOrThrow(_stmt, "held")
        val _columnIndexOfNewPerDay: Int = getColumnIndexOrThrow(_stmt, "newPerDay")
        val _columnIndexOfCardOrder: Int = getColumnIndexOrThrow(_stmt, "cardOrder")
        val _columnIndexOfTakeUpdates: Int = getColumnIndexOrThrow(_stmt, "takeUpdates")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
        val _columnIndexOfReminder: Int = getColumnIndexOrThrow(_stmt, "reminder")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfOwnRevision: Int = getColumnIndexOrThrow(_stmt, "ownRevision")
        val _columnIndexOfHeldOwn: Int = getColumnIndexOrThrow(_stmt, "heldOwn")
        val _columnIndexOfTitleHi: Int = getColumnIndexOrThrow(_stmt, "titleHi")
        val _columnIndexOfSubjectHi: Int = getColumnIndexOrThrow(_stmt, "subjectHi")
        val _columnIndexOfExamsHi: Int = getColumnIndexOrThrow(_stmt, "examsHi")
        // An empty table returns an empty list, never null.
        val _result: MutableList<DeckRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: DeckRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpExams: String
          _tmpExams = _stmt.getText(_columnIndexOfExams)
          val _tmpExamSlugs: String
          _tmpExamSlugs = _stmt.getText(_columnIndexOfExamSlugs)
          val _tmpCards: Int
          // Counts come back as 64-bit integers and are narrowed with toInt, which keeps only the
          // low 32 bits of a larger stored value.
          _tmpCards = _stmt.getLong(_columnIndexOfCards).toInt()
          val _tmpTopicCount: Int
          _tmpTopicCount = _stmt.getLong(_columnIndexOfTopicCount).toInt()
          val _tmpHidden: Boolean
          val _tmp: Int
          // Any non-zero stored value reads as true, not just 1.
          _tmp = _stmt.getLong(_columnIndexOfHidden).toInt()
          _tmpHidden = _tmp != 0
          val _tmpRevision: Long
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpHeld: Long
          _tmpHeld = _stmt.getLong(_columnIndexOfHeld)
          val _tmpNewPerDay: Int
          _tmpNewPerDay = _stmt.getLong(_columnIndexOfNewPerDay).toInt()
          val _tmpCardOrder: String
          _tmpCardOrder = _stmt.getText(_columnIndexOfCardOrder)
          val _tmpTakeUpdates: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTakeUpdates).toInt()
          _tmpTakeUpdates = _tmp_1 != 0
          // isNull is checked first because getLong on a NULL column yields 0. Without the check,
          // an unset start time would come back as 0.
          val _tmpStartedAt: Long?
          if (_stmt.isNull(_columnIndexOfStartedAt)) {
            _tmpStartedAt = null
          } else {
            _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          }
          val _tmpAddedAt: Long
          _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          val _tmpReminder: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfReminder).toInt()
          _tmpReminder = _tmp_2 != 0
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpOwnRevision: Long
          _tmpOwnRevision = _stmt.getLong(_columnIndexOfOwnRevision)
          val _tmpHeldOwn: Long
          _tmpHeldOwn = _stmt.getLong(_columnIndexOfHeldOwn)
          val _tmpTitleHi: String
          _tmpTitleHi = _stmt.getText(_columnIndexOfTitleHi)
          val _tmpSubjectHi: String
          _tmpSubjectHi = _stmt.getText(_columnIndexOfSubjectHi)
          val _tmpExamsHi: String
          _tmpExamsHi = _stmt.getText(_columnIndexOfExamsHi)
          // The arguments are positional and must follow DeckRow's constructor order, which is
          // also the column order used by the insert adapter.
          _item = DeckRow(_tmpId,_tmpTitle,_tmpSubject,_tmpExams,_tmpExamSlugs,_tmpCards,_tmpTopicCount,_tmpHidden,_tmpRevision,_tmpUpdatedAt,_tmpHeld,_tmpNewPerDay,_tmpCardOrder,_tmpTakeUpdates,_tmpStartedAt,_tmpAddedAt,_tmpReminder,_tmpKind,_tmpOwnRevision,_tmpHeldOwn,_tmpTitleHi,_tmpSubjectHi,_tmpExamsHi)
          _result.add(_item)
        }
        _result
      } finally {
        // The finally block closes the statement whether the loop finishes or a getter throws, so
        // no prepared statement outlives the call.
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one deck by id, bound as text at placeholder 1. Only the first matching row is read.
   */
  public override fun deck(id: String): DeckRow? {
    val _sql: String = "SELECT * FROM my_decks WHERE id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfExams: Int = getColumnIndexOrThrow(_stmt, "exams")
        val _columnIndexOfExamSlugs: Int = getColumnIndexOrThrow(_stmt, "examSlugs")
        val _columnIndexOfCards: Int = getColumnIndexOrThrow(_stmt, "cards")
        val _columnIndexOfTopicCount: Int = getColumnIndexOrThrow(_stmt, "topicCount")
        val _columnIndexOfHidden: Int = getColumnIndexOrThrow(_stmt, "hidden")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfHeld: Int = getColumnIndexOrThrow(_stmt, "held")
        val _columnIndexOfNewPerDay: Int = getColumnIndexOrThrow(_stmt, "newPerDay")
        val _columnIndexOfCardOrder: Int = getColumnIndexOrThrow(_stmt, "cardOrder")
        val _columnIndexOfTakeUpdates: Int = getColumnIndexOrThrow(_stmt, "takeUpdates")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
        val _columnIndexOfReminder: Int = getColumnIndexOrThrow(_stmt, "reminder")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfOwnRevision: Int = getColumnIndexOrThrow(_stmt, "ownRevision")
        val _columnIndexOfHeldOwn: Int = getColumnIndexOrThrow(_stmt, "heldOwn")
        val _columnIndexOfTitleHi: Int = getColumnIndexOrThrow(_stmt, "titleHi")
        val _columnIndexOfSubjectHi: Int = getColumnIndexOrThrow(_stmt, "subjectHi")
        val _columnIndexOfExamsHi: Int = getColumnIndexOrThrow(_stmt, "examsHi")
        val _result: DeckRow?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpExams: String
          _tmpExams = _stmt.getText(_columnIndexOfExams)
          val _tmpExamSlugs: String
          _tmpExamSlugs = _stmt.getText(_columnIndexOfExamSlugs)
          val _tmpCards: Int
          _tmpCards = _stmt.getLong(_columnIndexOfCards).toInt()
          val _tmpTopicCount: Int
          _tmpTopicCount = _stmt.getLong(_columnIndexOfTopicCount).toInt()
          val _tmpHidden: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHidden).toInt()
          _tmpHidden = _tmp != 0
          val _tmpRevision: Long
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpHeld: Long
          _tmpHeld = _stmt.getLong(_columnIndexOfHeld)
          val _tmpNewPerDay: Int
          _tmpNewPerDay = _stmt.getLong(_columnIndexOfNewPerDay).toInt()
          val _tmpCardOrder: String
          _tmpCardOrder = _stmt.getText(_columnIndexOfCardOrder)
          val _tmpTakeUpdates: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTakeUpdates).toInt()
          _tmpTakeUpdates = _tmp_1 != 0
          val _tmpStartedAt: Long?
          if (_stmt.isNull(_columnIndexOfStartedAt)) {
            _tmpStartedAt = null
          } else {
            _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          }
          val _tmpAddedAt: Long
          _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          val _tmpReminder: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfReminder).toInt()
          _tmpReminder = _tmp_2 != 0
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpOwnRevision: Long
          _tmpOwnRevision = _stmt.getLong(_columnIndexOfOwnRevision)
          val _tmpHeldOwn: Long
          _tmpHeldOwn = _stmt.getLong(_columnIndexOfHeldOwn)
          val _tmpTitleHi: String
          _tmpTitleHi = _stmt.getText(_columnIndexOfTitleHi)
          val _tmpSubjectHi: String
          _tmpSubjectHi = _stmt.getText(_columnIndexOfSubjectHi)
          val _tmpExamsHi: String
          _tmpExamsHi = _stmt.getText(_columnIndexOfExamsHi)
          _result = DeckRow(_tmpId,_tmpTitle,_tmpSubject,_tmpExams,_tmpExamSlugs,_tmpCards,_tmpTopicCount,_tmpHidden,_tmpRevision,_tmpUpdatedAt,_tmpHeld,_tmpNewPerDay,_tmpCardOrder,_tmpTakeUpdates,_tmpStartedAt,_tmpAddedAt,_tmpReminder,_tmpKind,_tmpOwnRevision,_tmpHeldOwn,_tmpTitleHi,_tmpSubjectHi,_tmpExamsHi)
        } else {
          // When no row matches, the method returns null rather than throwing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every topic of every deck. There is no ORDER BY, so the row order is whatever SQLite
   * produces, not position order.
   */
  public override fun topics(): List<DeckTopicRow> {
    val _sql: String = "SELECT * FROM deck_topics"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDeckId: Int = getColumnIndexOrThrow(_stmt, "deckId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDetail: Int = getColumnIndexOrThrow(_stmt, "detail")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCards: Int = getColumnIndexOrThrow(_stmt, "cards")
        val _columnIndexOfMine: Int = getColumnIndexOrThrow(_stmt, "mine")
        val _columnIndexOfTakenAt: Int = getColumnIndexOrThrow(_stmt, "takenAt")
        val _columnIndexOfNameHi: Int = getColumnIndexOrThrow(_stmt, "nameHi")
        val _columnIndexOfDetailHi: Int = getColumnIndexOrThrow(_stmt, "detailHi")
        val _result: MutableList<DeckTopicRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: DeckTopicRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpDeckId: String
          _tmpDeckId = _stmt.getText(_columnIndexOfDeckId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDetail: String
          _tmpDetail = _stmt.getText(_columnIndexOfDetail)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpCards: Int
          _tmpCards = _stmt.getLong(_columnIndexOfCards).toInt()
          val _tmpMine: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfMine).toInt()
          _tmpMine = _tmp != 0
          val _tmpTakenAt: Long?
          if (_stmt.isNull(_columnIndexOfTakenAt)) {
            _tmpTakenAt = null
          } else {
            _tmpTakenAt = _stmt.getLong(_columnIndexOfTakenAt)
          }
          val _tmpNameHi: String
          _tmpNameHi = _stmt.getText(_columnIndexOfNameHi)
          val _tmpDetailHi: String
          _tmpDetailHi = _stmt.getText(_columnIndexOfDetailHi)
          _item = DeckTopicRow(_tmpId,_tmpDeckId,_tmpName,_tmpDetail,_tmpPosition,_tmpCards,_tmpMine,_tmpTakenAt,_tmpNameHi,_tmpDetailHi)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every card of every deck. The query neither filters by deck nor sorts by position.
   */
  public override fun cards(): List<DeckCardRow> {
    val _sql: String = "SELECT * FROM deck_cards"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDeckId: Int = getColumnIndexOrThrow(_stmt, "deckId")
        val _columnIndexOfTopicId: Int = getColumnIndexOrThrow(_stmt, "topicId")
        val _columnIndexOfPrompt: Int = getColumnIndexOrThrow(_stmt, "prompt")
        val _columnIndexOfFront: Int = getColumnIndexOrThrow(_stmt, "front")
        val _columnIndexOfBack: Int = getColumnIndexOrThrow(_stmt, "back")
        val _columnIndexOfDetail: Int = getColumnIndexOrThrow(_stmt, "detail")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfMine: Int = getColumnIndexOrThrow(_stmt, "mine")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfNewsId: Int = getColumnIndexOrThrow(_stmt, "newsId")
        val _columnIndexOfMadeAt: Int = getColumnIndexOrThrow(_stmt, "madeAt")
        val _columnIndexOfPromptHi: Int = getColumnIndexOrThrow(_stmt, "promptHi")
        val _columnIndexOfFrontHi: Int = getColumnIndexOrThrow(_stmt, "frontHi")
        val _columnIndexOfBackHi: Int = getColumnIndexOrThrow(_stmt, "backHi")
        val _columnIndexOfDetailHi: Int = getColumnIndexOrThrow(_stmt, "detailHi")
        val _columnIndexOfNoteHi: Int = getColumnIndexOrThrow(_stmt, "noteHi")
        val _result: MutableList<DeckCardRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: DeckCardRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpDeckId: String
          _tmpDeckId = _stmt.getText(_columnIndexOfDeckId)
          val _tmpTopicId: String
          _tmpTopicId = _stmt.getText(_columnIndexOfTopicId)
          val _tmpPrompt: String
          _tmpPrompt = _stmt.getText(_columnIndexOfPrompt)
          val _tmpFront: String
          _tmpFront = _stmt.getText(_columnIndexOfFront)
          val _tmpBack: String
          _tmpBack = _stmt.getText(_columnIndexOfBack)
          val _tmpDetail: String
          _tmpDetail = _stmt.getText(_columnIndexOfDetail)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpMine: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfMine).toInt()
          _tmpMine = _tmp != 0
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          // newsId and madeAt are checked with isNull, so a stored NULL comes back as null instead
          // of text or 0.
          val _tmpNewsId: String?
          if (_stmt.isNull(_columnIndexOfNewsId)) {
            _tmpNewsId = null
          } else {
            _tmpNewsId = _stmt.getText(_columnIndexOfNewsId)
          }
          val _tmpMadeAt: Long?
          if (_stmt.isNull(_columnIndexOfMadeAt)) {
            _tmpMadeAt = null
          } else {
            _tmpMadeAt = _stmt.getLong(_columnIndexOfMadeAt)
          }
          val _tmpPromptHi: String
          _tmpPromptHi = _stmt.getText(_columnIndexOfPromptHi)
          val _tmpFrontHi: String
          _tmpFrontHi = _stmt.getText(_columnIndexOfFrontHi)
          val _tmpBackHi: String
          _tmpBackHi = _stmt.getText(_columnIndexOfBackHi)
          val _tmpDetailHi: String
          _tmpDetailHi = _stmt.getText(_columnIndexOfDetailHi)
          val _tmpNoteHi: String
          _tmpNoteHi = _stmt.getText(_columnIndexOfNoteHi)
          _item = DeckCardRow(_tmpId,_tmpDeckId,_tmpTopicId,_tmpPrompt,_tmpFront,_tmpBack,_tmpDetail,_tmpNote,_tmpPosition,_tmpMine,_tmpSource,_tmpNewsId,_tmpMadeAt,_tmpPromptHi,_tmpFrontHi,_tmpBackHi,_tmpDetailHi,_tmpNoteHi)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns notices newest first: one with at 200 is listed before one with at 100, and notices
   * with equal times are sorted by id ascending.
   */
  public override fun notices(): List<DeckNoticeRow> {
    val _sql: String = "SELECT * FROM deck_notices ORDER BY at DESC, id"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfDeckId: Int = getColumnIndexOrThrow(_stmt, "deckId")
        val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
        val _columnIndexOfNewsId: Int = getColumnIndexOrThrow(_stmt, "newsId")
        val _columnIndexOfHeadline: Int = getColumnIndexOrThrow(_stmt, "headline")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfAt: Int = getColumnIndexOrThrow(_stmt, "at")
        val _columnIndexOfHeadlineHi: Int = getColumnIndexOrThrow(_stmt, "headlineHi")
        val _columnIndexOfNoteHi: Int = getColumnIndexOrThrow(_stmt, "noteHi")
        val _result: MutableList<DeckNoticeRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: DeckNoticeRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpDeckId: String
          _tmpDeckId = _stmt.getText(_columnIndexOfDeckId)
          val _tmpCardId: String
          _tmpCardId = _stmt.getText(_columnIndexOfCardId)
          val _tmpNewsId: String
          _tmpNewsId = _stmt.getText(_columnIndexOfNewsId)
          val _tmpHeadline: String
          _tmpHeadline = _stmt.getText(_columnIndexOfHeadline)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpAt: Long
          _tmpAt = _stmt.getLong(_columnIndexOfAt)
          val _tmpHeadlineHi: String
          _tmpHeadlineHi = _stmt.getText(_columnIndexOfHeadlineHi)
          val _tmpNoteHi: String
          _tmpNoteHi = _stmt.getText(_columnIndexOfNoteHi)
          _item = DeckNoticeRow(_tmpId,_tmpKind,_tmpDeckId,_tmpCardId,_tmpNewsId,_tmpHeadline,_tmpNote,_tmpAt,_tmpHeadlineHi,_tmpNoteHi)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns all events, including those already marked sent, in no defined order.
   */
  public override fun events(): List<ReviewRow> {
    val _sql: String = "SELECT * FROM review_events"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfAt: Int = getColumnIndexOrThrow(_stmt, "at")
        val _columnIndexOfUtcOffset: Int = getColumnIndexOrThrow(_stmt, "utcOffset")
        val _columnIndexOfSent: Int = getColumnIndexOrThrow(_stmt, "sent")
        val _result: MutableList<ReviewRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReviewRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCardId: String
          _tmpCardId = _stmt.getText(_columnIndexOfCardId)
          val _tmpRating: Int
          _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          val _tmpAt: Long
          _tmpAt = _stmt.getLong(_columnIndexOfAt)
          val _tmpUtcOffset: Int
          _tmpUtcOffset = _stmt.getLong(_columnIndexOfUtcOffset).toInt()
          val _tmpSent: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSent).toInt()
          _tmpSent = _tmp != 0
          _item = ReviewRow(_tmpId,_tmpCardId,_tmpRating,_tmpAt,_tmpUtcOffset,_tmpSent)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns up to limit events still flagged 0, oldest first, with id breaking ties. For limit 2
   * over unsent events at 30, 10 and 20, it returns the ones at 10 and 20. A limit of 0 returns an
   * empty list, and SQLite treats a negative limit as no limit.
   */
  public override fun unsent(limit: Int): List<ReviewRow> {
    val _sql: String = "SELECT * FROM review_events WHERE sent = 0 ORDER BY at, id LIMIT ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The limit is the statement's only parameter and is bound as a long at index 1.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfAt: Int = getColumnIndexOrThrow(_stmt, "at")
        val _columnIndexOfUtcOffset: Int = getColumnIndexOrThrow(_stmt, "utcOffset")
        val _columnIndexOfSent: Int = getColumnIndexOrThrow(_stmt, "sent")
        val _result: MutableList<ReviewRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReviewRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCardId: String
          _tmpCardId = _stmt.getText(_columnIndexOfCardId)
          val _tmpRating: Int
          _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          val _tmpAt: Long
          _tmpAt = _stmt.getLong(_columnIndexOfAt)
          val _tmpUtcOffset: Int
          _tmpUtcOffset = _stmt.getLong(_columnIndexOfUtcOffset).toInt()
          val _tmpSent: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSent).toInt()
          _tmpSent = _tmp != 0
          _item = ReviewRow(_tmpId,_tmpCardId,_tmpRating,_tmpAt,_tmpUtcOffset,_tmpSent)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * count(*) yields a single row, so with no unsent events the result is 0 from that row. The else
   * branch also returns 0 if stepping produces nothing.
   */
  public override fun unsentCount(): Int {
    val _sql: String = "SELECT count(*) FROM review_events WHERE sent = 0"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is read by position because the count expression is the only column in the
          // result.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads the row with id 1. The result is null until such a row is stored, for example before the
   * first putState or after clearState.
   */
  public override fun state(): RevisionState? {
    val _sql: String = "SELECT * FROM revision_state WHERE id = 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCursor: Int = getColumnIndexOrThrow(_stmt, "cursor")
        val _result: RevisionState?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCursor: Long
          _tmpCursor = _stmt.getLong(_columnIndexOfCursor)
          _result = RevisionState(_tmpId,_tmpCursor)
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
   * Deletes only from my_decks. Topic and card rows for that deck are untouched by this statement
   * and have their own delete methods.
   */
  public override fun dropDeckRow(id: String): Unit {
    val _sql: String = "DELETE FROM my_decks WHERE id = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Stepping once runs the DELETE. Its Boolean result is not used, since a DELETE returns no
        // rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every topic whose deckId matches; a deck with no topics is simply a no-op.
   */
  public override fun dropTopicsOf(deck: String): Unit {
    val _sql: String = "DELETE FROM deck_topics WHERE deckId = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, deck)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every card of the deck, whether or not it is flagged mine.
   */
  public override fun dropCardsOf(deck: String): Unit {
    val _sql: String = "DELETE FROM deck_cards WHERE deckId = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, deck)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds "DELETE ... WHERE id IN (?,?,?)" with one placeholder per id, so three ids give three
   * placeholders. SQLite treats an empty IN list as always false, so an empty list deletes
   * nothing. A list longer than SQLite's bound-parameter limit makes prepare throw.
   */
  public override fun dropCards(ids: List<String>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM deck_cards WHERE id IN (")
    val _inputSize: Int = ids.size
    // appendPlaceholders writes inputSize question marks separated by commas. The SQL is built
    // before performBlocking because it depends only on the list size.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The index starts at 1 and advances once per id, so each id lands on its own placeholder.
        // A duplicate id just binds the same value twice.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes only the cards of that deck that have mine = 1, leaving its other cards in place.
   */
  public override fun dropOwnCardsOf(deck: String): Unit {
    val _sql: String = "DELETE FROM deck_cards WHERE deckId = ? AND mine = 1"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, deck)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every notice whose id is not in kept, so kept ["n1"] removes all other notices. NOT IN
   * over an empty list is always true in SQLite, so an empty kept list removes every notice, as
   * clearNotices does.
   */
  public override fun dropNoticesBut(kept: List<String>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM deck_notices WHERE id NOT IN (")
    val _inputSize: Int = kept.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in kept) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties deck_notices completely in its own write transaction.
   */
  public override fun clearNotices(): Unit {
    val _sql: String = "DELETE FROM deck_notices"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes only alerts whose kind is correction or withdrawn. Alerts of any other kind stay.
   */
  public override fun clearNoticeAlerts(): Unit {
    val _sql: String = "DELETE FROM alerts WHERE kind IN ('correction', 'withdrawn')"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Among correction and withdrawn alerts, keeps those whose subject is listed and deletes the
   * rest; matching is by subject, not alert id. With kept ["d1"], a withdrawn alert with subject
   * d2 is deleted and one with d1 stays. An empty kept list removes all such alerts.
   */
  public override fun dropNoticeAlertsBut(kept: List<String>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM alerts WHERE kind IN ('correction', 'withdrawn') AND subject NOT IN (")
    val _inputSize: Int = kept.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in kept) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets sent to 1 for the listed ids, which drops them from unsent() and unsentCount(). Ids with
   * no matching row are ignored, and an empty list updates nothing.
   */
  public override fun markSent(ids: List<String>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE review_events SET sent = 1 WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the listed events whether or not they were sent. An empty list deletes nothing.
   */
  public override fun dropEvents(ids: List<String>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM review_events WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties my_decks. Called directly, each clear method commits in its own transaction, so a run
   * of them is atomic only when an outer transaction is already open.
   */
  public override fun clearDecks(): Unit {
    val _sql: String = "DELETE FROM my_decks"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties deck_topics for every deck.
   */
  public override fun clearTopics(): Unit {
    val _sql: String = "DELETE FROM deck_topics"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties deck_cards, including cards flagged mine.
   */
  public override fun clearCards(): Unit {
    val _sql: String = "DELETE FROM deck_cards"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties review_events, including events not yet sent.
   */
  public override fun clearEvents(): Unit {
    val _sql: String = "DELETE FROM review_events"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the cursor row, so state() returns null until a new one is written.
   */
  public override fun clearState(): Unit {
    val _sql: String = "DELETE FROM revision_state"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * getRequiredConverters returns an empty list because every column is bound and read with plain
   * text and long calls, so no type converters are needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
