package app.veldatia.mobile

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.Pair
import kotlin.reflect.KClass

@Generated(
    value = ["androidx.room.RoomProcessor"],
)
@Suppress(names = ["UNCHECKED_CAST"])
public class NewsDao_Impl(
  __db: RoomDatabase,
) : NewsDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfCardRow: EntityInsertAdapter<CardRow>

  private val __insertAdapterOfSyncState: EntityInsertAdapter<SyncState>

  private val __insertAdapterOfReadMark: EntityInsertAdapter<ReadMark>

  private val __insertAdapterOfTagRow: EntityInsertAdapter<TagRow>

  private val __insertAdapterOfAlertRow: EntityInsertAdapter<AlertRow>

  private val __insertAdapterOfCheckAnswer: EntityInsertAdapter<CheckAnswer>

  private val __insertAdapterOfReportRow: EntityInsertAdapter<ReportRow>
  init {
    this.__db = __db
    this.__insertAdapterOfCardRow = object : EntityInsertAdapter<CardRow>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cards` (`id`,`revision`,`updateAt`,`payload`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CardRow) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.revision)
        statement.bindLong(3, entity.updateAt)
        statement.bindText(4, entity.payload)
      }
    }
    this.__insertAdapterOfSyncState = object : EntityInsertAdapter<SyncState>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `sync_state` (`id`,`revision`,`savedAt`,`nextUpdateAt`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SyncState) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.revision)
        statement.bindLong(3, entity.savedAt)
        val _tmpNextUpdateAt: Long? = entity.nextUpdateAt
        if (_tmpNextUpdateAt == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpNextUpdateAt)
        }
      }
    }
    this.__insertAdapterOfReadMark = object : EntityInsertAdapter<ReadMark>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `read_marks` (`cardId`,`readAt`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReadMark) {
        statement.bindText(1, entity.cardId)
        statement.bindLong(2, entity.readAt)
      }
    }
    this.__insertAdapterOfTagRow = object : EntityInsertAdapter<TagRow>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tags` (`kind`,`slug`,`label`,`position`,`labelHi`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TagRow) {
        statement.bindText(1, entity.kind)
        statement.bindText(2, entity.slug)
        statement.bindText(3, entity.label)
        statement.bindLong(4, entity.position.toLong())
        statement.bindText(5, entity.labelHi)
      }
    }
    this.__insertAdapterOfAlertRow = object : EntityInsertAdapter<AlertRow>() {
      // An id of 0 becomes NULL, so SQLite assigns a new row id.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `alerts` (`id`,`kind`,`title`,`body`,`at`,`read`,`subject`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AlertRow) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.kind)
        statement.bindText(3, entity.title)
        statement.bindText(4, entity.body)
        statement.bindLong(5, entity.at)
        val _tmp: Int = if (entity.read) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        val _tmpSubject: String? = entity.subject
        if (_tmpSubject == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpSubject)
        }
      }
    }
    this.__insertAdapterOfCheckAnswer = object : EntityInsertAdapter<CheckAnswer>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `check_answers` (`cardId`,`question`,`choice`,`correct`,`answeredAt`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CheckAnswer) {
        statement.bindText(1, entity.cardId)
        statement.bindText(2, entity.question)
        statement.bindLong(3, entity.choice.toLong())
        val _tmp: Int = if (entity.correct) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindLong(5, entity.answeredAt)
      }
    }
    this.__insertAdapterOfReportRow = object : EntityInsertAdapter<ReportRow>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `reports` (`id`,`cardId`,`open`,`payload`,`createdAt`,`told`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReportRow) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.cardId)
        val _tmp: Int = if (entity.open) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindText(4, entity.payload)
        statement.bindLong(5, entity.createdAt)
        val _tmp_1: Int = if (entity.told) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
      }
    }
  }

  public override fun putCards(rows: List<CardRow>) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfCardRow.insert(_connection, rows)
    }
  }

  public override fun putState(state: SyncState) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfSyncState.insert(_connection, state)
    }
  }

  public override fun putMarks(marks: List<ReadMark>) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfReadMark.insert(_connection, marks)
    }
  }

  public override fun putTags(rows: List<TagRow>) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfTagRow.insert(_connection, rows)
    }
  }

  public override fun putAlert(row: AlertRow) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfAlertRow.insert(_connection, row)
    }
  }

  public override fun putCheck(answer: CheckAnswer) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfCheckAnswer.insert(_connection, answer)
    }
  }

  public override fun putReport(row: ReportRow) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfReportRow.insert(_connection, row)
    }
  }

  public override fun takeReports(list: List<Pair<NewsReport, String>>, now: Long): Int = performBlocking(__db, false, true) { _connection ->
    super@NewsDao_Impl.takeReports(list, now)
  }

  public override fun forgetReports() {
    performBlocking(__db, false, true) { _connection ->
      super@NewsDao_Impl.forgetReports()
    }
  }

  public override fun apply(page: NewsSync, now: Long) {
    performBlocking(__db, false, true) { _connection ->
      super@NewsDao_Impl.apply(page, now)
    }
  }

  public override fun replaceTags(tags: List<NewsTag>) {
    performBlocking(__db, false, true) { _connection ->
      super@NewsDao_Impl.replaceTags(tags)
    }
  }

  public override fun cards(): List<CardRow> {
    val _sql: String = "SELECT * FROM cards"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfUpdateAt: Int = getColumnIndexOrThrow(_stmt, "updateAt")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _result: MutableList<CardRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: CardRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpRevision: Long
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision)
          val _tmpUpdateAt: Long
          _tmpUpdateAt = _stmt.getLong(_columnIndexOfUpdateAt)
          val _tmpPayload: String
          _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          _item = CardRow(_tmpId,_tmpRevision,_tmpUpdateAt,_tmpPayload)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun cardIds(): List<String> {
    val _sql: String = "SELECT id FROM cards"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun readIds(): List<String> {
    val _sql: String = "SELECT cardId FROM read_marks"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun state(): SyncState? {
    val _sql: String = "SELECT * FROM sync_state WHERE id = 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfSavedAt: Int = getColumnIndexOrThrow(_stmt, "savedAt")
        val _columnIndexOfNextUpdateAt: Int = getColumnIndexOrThrow(_stmt, "nextUpdateAt")
        val _result: SyncState?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpRevision: Long
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision)
          val _tmpSavedAt: Long
          _tmpSavedAt = _stmt.getLong(_columnIndexOfSavedAt)
          val _tmpNextUpdateAt: Long?
          if (_stmt.isNull(_columnIndexOfNextUpdateAt)) {
            _tmpNextUpdateAt = null
          } else {
            _tmpNextUpdateAt = _stmt.getLong(_columnIndexOfNextUpdateAt)
          }
          _result = SyncState(_tmpId,_tmpRevision,_tmpSavedAt,_tmpNextUpdateAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun tags(): List<TagRow> {
    val _sql: String = "SELECT * FROM tags ORDER BY position"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
        val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfLabelHi: Int = getColumnIndexOrThrow(_stmt, "labelHi")
        val _result: MutableList<TagRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: TagRow
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpSlug: String
          _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          val _tmpLabel: String
          _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpLabelHi: String
          _tmpLabelHi = _stmt.getText(_columnIndexOfLabelHi)
          _item = TagRow(_tmpKind,_tmpSlug,_tmpLabel,_tmpPosition,_tmpLabelHi)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun alerts(): List<AlertRow> {
    val _sql: String = "SELECT * FROM alerts ORDER BY at DESC, id DESC LIMIT 100"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfAt: Int = getColumnIndexOrThrow(_stmt, "at")
        val _columnIndexOfRead: Int = getColumnIndexOrThrow(_stmt, "read")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _result: MutableList<AlertRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: AlertRow
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpAt: Long
          _tmpAt = _stmt.getLong(_columnIndexOfAt)
          val _tmpRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRead).toInt()
          _tmpRead = _tmp != 0
          val _tmpSubject: String?
          if (_stmt.isNull(_columnIndexOfSubject)) {
            _tmpSubject = null
          } else {
            _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          }
          _item = AlertRow(_tmpId,_tmpKind,_tmpTitle,_tmpBody,_tmpAt,_tmpRead,_tmpSubject)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun checks(): List<CheckAnswer> {
    val _sql: String = "SELECT * FROM check_answers"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
        val _columnIndexOfQuestion: Int = getColumnIndexOrThrow(_stmt, "question")
        val _columnIndexOfChoice: Int = getColumnIndexOrThrow(_stmt, "choice")
        val _columnIndexOfCorrect: Int = getColumnIndexOrThrow(_stmt, "correct")
        val _columnIndexOfAnsweredAt: Int = getColumnIndexOrThrow(_stmt, "answeredAt")
        val _result: MutableList<CheckAnswer> = mutableListOf()
        while (_stmt.step()) {
          val _item: CheckAnswer
          val _tmpCardId: String
          _tmpCardId = _stmt.getText(_columnIndexOfCardId)
          val _tmpQuestion: String
          _tmpQuestion = _stmt.getText(_columnIndexOfQuestion)
          val _tmpChoice: Int
          _tmpChoice = _stmt.getLong(_columnIndexOfChoice).toInt()
          val _tmpCorrect: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfCorrect).toInt()
          _tmpCorrect = _tmp != 0
          val _tmpAnsweredAt: Long
          _tmpAnsweredAt = _stmt.getLong(_columnIndexOfAnsweredAt)
          _item = CheckAnswer(_tmpCardId,_tmpQuestion,_tmpChoice,_tmpCorrect,_tmpAnsweredAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun reports(): List<ReportRow> {
    val _sql: String = "SELECT * FROM reports ORDER BY createdAt DESC, id"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
        val _columnIndexOfOpen: Int = getColumnIndexOrThrow(_stmt, "open")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfTold: Int = getColumnIndexOrThrow(_stmt, "told")
        val _result: MutableList<ReportRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReportRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCardId: String
          _tmpCardId = _stmt.getText(_columnIndexOfCardId)
          val _tmpOpen: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfOpen).toInt()
          _tmpOpen = _tmp != 0
          val _tmpPayload: String
          _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpTold: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTold).toInt()
          _tmpTold = _tmp_1 != 0
          _item = ReportRow(_tmpId,_tmpCardId,_tmpOpen,_tmpPayload,_tmpCreatedAt,_tmpTold)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun report(id: String): ReportRow? {
    val _sql: String = "SELECT * FROM reports WHERE id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCardId: Int = getColumnIndexOrThrow(_stmt, "cardId")
        val _columnIndexOfOpen: Int = getColumnIndexOrThrow(_stmt, "open")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfTold: Int = getColumnIndexOrThrow(_stmt, "told")
        val _result: ReportRow?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCardId: String
          _tmpCardId = _stmt.getText(_columnIndexOfCardId)
          val _tmpOpen: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfOpen).toInt()
          _tmpOpen = _tmp != 0
          val _tmpPayload: String
          _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpTold: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTold).toInt()
          _tmpTold = _tmp_1 != 0
          _result = ReportRow(_tmpId,_tmpCardId,_tmpOpen,_tmpPayload,_tmpCreatedAt,_tmpTold)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun dropCard(id: String) {
    val _sql: String = "DELETE FROM cards WHERE id = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun clearCards() {
    val _sql: String = "DELETE FROM cards"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun dropBefore(before: Long) {
    val _sql: String = "DELETE FROM cards WHERE updateAt < ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, before)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun dropStrayMarks() {
    val _sql: String = "DELETE FROM read_marks WHERE cardId NOT IN (SELECT id FROM cards)"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun clearTags() {
    val _sql: String = "DELETE FROM tags"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun readAlerts() {
    val _sql: String = "UPDATE alerts SET read = 1 WHERE read = 0"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun dropChecksBefore(before: Long) {
    val _sql: String = "DELETE FROM check_answers WHERE answeredAt < ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, before)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun clearReports() {
    val _sql: String = "DELETE FROM reports"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun dropReportsBut(kept: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM reports WHERE id NOT IN (")
    val _inputSize: Int = kept.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performBlocking(__db, false, true) { _connection ->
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

  public override fun clearReportAlerts() {
    val _sql: String = "DELETE FROM alerts WHERE kind = 'report'"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun dropReportAlertsBut(kept: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM alerts WHERE kind = 'report' AND subject NOT IN (")
    val _inputSize: Int = kept.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performBlocking(__db, false, true) { _connection ->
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

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
