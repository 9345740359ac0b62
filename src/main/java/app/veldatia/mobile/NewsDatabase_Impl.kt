/*
 * Defines the SQLite schema behind NewsDatabase and hands out its two data-access objects. On
 * open, Room uses the delegate built in createOpenDelegate: createAllTables builds thirteen
 * tables, their indices and the identity row on a fresh database, and onValidateSchema compares
 * each live table with the expected column, index and key layout before the database is used. The
 * table names appear again, in the same order, in createAllTables, dropAllTables,
 * onValidateSchema, the invalidation tracker and clearAllTables, so adding or renaming a table
 * means editing every one of those lists together. The two data-access objects are created lazily
 * and share this database instance.
 */
package app.veldatia.mobile

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Silences unchecked-cast, deprecation, redundant-projection and removal warnings for the whole
 * class body, so none of those warnings are reported for this class.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
internal class NewsDatabase_Impl : NewsDatabase() {
  /**
   * Built on first call to news() and cached afterwards; Kotlin's default lazy is synchronized, so
   * concurrent callers still get one shared NewsDao_Impl bound to this database.
   */
  private val _newsDao: Lazy<NewsDao> = lazy {
    NewsDao_Impl(this)
  }

  /**
   * Same lazy, synchronized single-instance pattern as _newsDao, backing decks().
   */
  private val _deckDao: Lazy<DeckDao> = lazy {
    DeckDao_Impl(this)
  }

  /**
   * Room calls this once to get the object that creates, drops, migrates and validates the schema;
   * everything it needs is captured in the anonymous delegate below.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version Room compares with the version stored in the file;
    // the two strings are the identity hash and legacy identity hash checked against
    // room_master_table. The first must stay equal to the value inserted at the end of
    // createAllTables.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6, "0f838920ad401fadb9f87cc9baf2ba12", "20eec1bf6c4616ee9bb91c036744010c") {
      // Runs on a brand-new database file; every statement uses IF NOT EXISTS, so a table that is
      // already present is left untouched rather than raising an error.
      public override fun createAllTables(connection: SQLiteConnection) {
        // cards keeps a whole record as TEXT in payload, keyed by a text id, with integer revision
        // and updateAt columns alongside it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cards` (`id` TEXT NOT NULL, `revision` INTEGER NOT NULL, `updateAt` INTEGER NOT NULL, `payload` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // read_marks holds at most one row per cardId because cardId alone is the primary key; a
        // second mark for the same card must replace the first rather than add another.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `read_marks` (`cardId` TEXT NOT NULL, `readAt` INTEGER NOT NULL, PRIMARY KEY(`cardId`))")
        // The primary key spans two columns, so the same slug may appear under different kinds;
        // for example ('exam','x') and ('subject','x') are two rows. labelHi defaults to the empty
        // string, so inserts that omit it still satisfy NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`kind` TEXT NOT NULL, `slug` TEXT NOT NULL, `label` TEXT NOT NULL, `position` INTEGER NOT NULL, `labelHi` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`kind`, `slug`))")
        // INTEGER PRIMARY KEY AUTOINCREMENT makes id the SQLite rowid with ids that are never
        // reused after deletes. subject is the only nullable column here.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `alerts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kind` TEXT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `at` INTEGER NOT NULL, `read` INTEGER NOT NULL, `subject` TEXT)")
        // id is a plain integer primary key with no autoincrement, so the caller chooses it;
        // nextUpdateAt is nullable while revision and savedAt are required.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_state` (`id` INTEGER NOT NULL, `revision` INTEGER NOT NULL, `savedAt` INTEGER NOT NULL, `nextUpdateAt` INTEGER, PRIMARY KEY(`id`))")
        // One stored answer per cardId, as cardId is the whole primary key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `check_answers` (`cardId` TEXT NOT NULL, `question` TEXT NOT NULL, `choice` INTEGER NOT NULL, `correct` INTEGER NOT NULL, `answeredAt` INTEGER NOT NULL, PRIMARY KEY(`cardId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reports` (`id` TEXT NOT NULL, `cardId` TEXT NOT NULL, `open` INTEGER NOT NULL, `payload` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `told` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The last six columns carry DEFAULT clauses (kind 'catalog', numeric zeros, empty
        // strings); onValidateSchema lists the same defaults, and the two must be kept in step.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `my_decks` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `subject` TEXT NOT NULL, `exams` TEXT NOT NULL, `examSlugs` TEXT NOT NULL, `cards` INTEGER NOT NULL, `topicCount` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `revision` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `held` INTEGER NOT NULL, `newPerDay` INTEGER NOT NULL, `cardOrder` TEXT NOT NULL, `takeUpdates` INTEGER NOT NULL, `startedAt` INTEGER, `addedAt` INTEGER NOT NULL, `reminder` INTEGER NOT NULL, `kind` TEXT NOT NULL DEFAULT 'catalog', `ownRevision` INTEGER NOT NULL DEFAULT 0, `heldOwn` INTEGER NOT NULL DEFAULT 0, `titleHi` TEXT NOT NULL DEFAULT '', `subjectHi` TEXT NOT NULL DEFAULT '', `examsHi` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `deck_topics` (`id` TEXT NOT NULL, `deckId` TEXT NOT NULL, `name` TEXT NOT NULL, `detail` TEXT NOT NULL, `position` INTEGER NOT NULL, `cards` INTEGER NOT NULL, `mine` INTEGER NOT NULL DEFAULT 0, `takenAt` INTEGER, `nameHi` TEXT NOT NULL DEFAULT '', `detailHi` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))")
        // Created after deck_topics because SQLite needs the table to exist before an index can be
        // built on it; the index is non-unique, so many topics may share a deckId.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_deck_topics_deckId` ON `deck_topics` (`deckId`)")
        // newsId and madeAt are the only nullable columns; mine, source and the five Hi text
        // columns fall back to their defaults when omitted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `deck_cards` (`id` TEXT NOT NULL, `deckId` TEXT NOT NULL, `topicId` TEXT NOT NULL, `prompt` TEXT NOT NULL, `front` TEXT NOT NULL, `back` TEXT NOT NULL, `detail` TEXT NOT NULL, `note` TEXT NOT NULL, `position` INTEGER NOT NULL, `mine` INTEGER NOT NULL DEFAULT 0, `source` TEXT NOT NULL DEFAULT '', `newsId` TEXT, `madeAt` INTEGER, `promptHi` TEXT NOT NULL DEFAULT '', `frontHi` TEXT NOT NULL DEFAULT '', `backHi` TEXT NOT NULL DEFAULT '', `detailHi` TEXT NOT NULL DEFAULT '', `noteHi` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))")
        // Non-unique index on deckId, matching the Index entry expected for deck_cards during
        // validation.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_deck_cards_deckId` ON `deck_cards` (`deckId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `review_events` (`id` TEXT NOT NULL, `cardId` TEXT NOT NULL, `rating` INTEGER NOT NULL, `at` INTEGER NOT NULL, `utcOffset` INTEGER NOT NULL, `sent` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Two separate single-column indices are created on review_events, one on cardId and one
        // on sent. Validation expects both of them.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_review_events_cardId` ON `review_events` (`cardId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_review_events_sent` ON `review_events` (`sent`)")
        // Two-column table keyed by a caller-supplied integer id, holding one integer cursor per
        // row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `revision_state` (`id` INTEGER NOT NULL, `cursor` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Every column except the two Hi columns is NOT NULL without a default, so inserts must
        // supply all of them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `deck_notices` (`id` TEXT NOT NULL, `kind` TEXT NOT NULL, `deckId` TEXT NOT NULL, `cardId` TEXT NOT NULL, `newsId` TEXT NOT NULL, `headline` TEXT NOT NULL, `note` TEXT NOT NULL, `at` INTEGER NOT NULL, `headlineHi` TEXT NOT NULL DEFAULT '', `noteHi` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))")
        // Room's own bookkeeping table, created last after all entity tables and indices.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps exactly one identity row; the hash written must
        // equal the identity hash given to the delegate, or the next open will treat the schema as
        // changed.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0f838920ad401fadb9f87cc9baf2ba12')")
      }

      // Drops the same thirteen entity tables that createAllTables creates; SQLite removes each
      // table's indices along with it, so the index names need no separate DROP.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `cards`")
        connection.execSQL("DROP TABLE IF EXISTS `read_marks`")
        connection.execSQL("DROP TABLE IF EXISTS `tags`")
        connection.execSQL("DROP TABLE IF EXISTS `alerts`")
        connection.execSQL("DROP TABLE IF EXISTS `sync_state`")
        connection.execSQL("DROP TABLE IF EXISTS `check_answers`")
        connection.execSQL("DROP TABLE IF EXISTS `reports`")
        connection.execSQL("DROP TABLE IF EXISTS `my_decks`")
        connection.execSQL("DROP TABLE IF EXISTS `deck_topics`")
        connection.execSQL("DROP TABLE IF EXISTS `deck_cards`")
        connection.execSQL("DROP TABLE IF EXISTS `review_events`")
        connection.execSQL("DROP TABLE IF EXISTS `revision_state`")
        connection.execSQL("DROP TABLE IF EXISTS `deck_notices`")
      }

      // No extra work is done when the database is first created, beyond what createAllTables
      // already did.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open, after creation or migration.
      public override fun onOpen(connection: SQLiteConnection) {
        // Sets up change tracking on this connection; without it, observers registered through the
        // InvalidationTracker would not be notified of writes.
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes FTS synchronisation triggers before migration runs, so that migration steps run
        // without them.
        dropFtsSyncTriggers(connection)
      }

      // Nothing extra happens once migrations have finished.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks every table in the order they are created and returns at the first mismatch, so a
      // failure message names a single table. The result is valid only when all thirteen tables
      // match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // LinkedHashMap keeps columns in declaration order for readable messages; Map equality
        // ignores order, so the order does not affect the comparison.
        val _columnsCards: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Arguments are column name, declared type, NOT NULL flag, position in the primary key (0
        // when not part of it), default value text and origin; id is key position 1.
        _columnsCards.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCards.put("revision", TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCards.put("updateAt", TableInfo.Column("updateAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCards.put("payload", TableInfo.Column("payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCards: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCards: MutableSet<TableInfo.Index> = mutableSetOf()
        // The expected description: columns, foreign keys and indices. Both sets are empty for
        // cards, because its DDL declares neither.
        val _infoCards: TableInfo = TableInfo("cards", _columnsCards, _foreignKeysCards, _indicesCards)
        // Reads the live table's structure from the open connection, for comparison with the
        // expected description.
        val _existingCards: TableInfo = read(connection, "cards")
        // Any difference in columns, nullability, key positions, defaults or indices makes the
        // table fail validation.
        if (!_infoCards.equals(_existingCards)) {
          // After trimMargin the message reads "cards(app.veldatia.mobile.CardRow).", then "
          // Expected:" and the expected info, then " Found:" and the live info, each on its own
          // line.
          return RoomOpenDelegate.ValidationResult(false, """
              |cards(app.veldatia.mobile.CardRow).
              | Expected:
              |""".trimMargin() + _infoCards + """
              |
              | Found:
              |""".trimMargin() + _existingCards)
        }
        val _columnsReadMarks: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsReadMarks.put("cardId", TableInfo.Column("cardId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReadMarks.put("readAt", TableInfo.Column("readAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReadMarks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReadMarks: MutableSet<TableInfo.Index> = mutableSetOf()
        // Two columns, cardId as sole key position 1, no foreign keys and no indices.
        val _infoReadMarks: TableInfo = TableInfo("read_marks", _columnsReadMarks, _foreignKeysReadMarks, _indicesReadMarks)
        val _existingReadMarks: TableInfo = read(connection, "read_marks")
        if (!_infoReadMarks.equals(_existingReadMarks)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |read_marks(app.veldatia.mobile.ReadMark).
              | Expected:
              |""".trimMargin() + _infoReadMarks + """
              |
              | Found:
              |""".trimMargin() + _existingReadMarks)
        }
        // tags is the one table with a composite key, expressed through the key positions below.
        val _columnsTags: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTags.put("kind", TableInfo.Column("kind", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // Key position 2 for slug and 1 for kind mirror PRIMARY KEY(`kind`, `slug`); swapping the
        // numbers would describe a different key and fail validation.
        _columnsTags.put("slug", TableInfo.Column("slug", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTags.put("label", TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTags.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The default is given as SQL text, two single quotes for an empty string, matching
        // DEFAULT '' in the DDL.
        _columnsTags.put("labelHi", TableInfo.Column("labelHi", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTags: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTags: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTags: TableInfo = TableInfo("tags", _columnsTags, _foreignKeysTags, _indicesTags)
        val _existingTags: TableInfo = read(connection, "tags")
        if (!_infoTags.equals(_existingTags)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |tags(app.veldatia.mobile.TagRow).
              | Expected:
              |""".trimMargin() + _infoTags + """
              |
              | Found:
              |""".trimMargin() + _existingTags)
        }
        val _columnsAlerts: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // id is NOT NULL and key position 1, matching the AUTOINCREMENT primary key in the DDL.
        _columnsAlerts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlerts.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlerts.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlerts.put("body", TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlerts.put("at", TableInfo.Column("at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAlerts.put("read", TableInfo.Column("read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The false flag marks subject nullable, matching the DDL where subject has no NOT NULL.
        _columnsAlerts.put("subject", TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAlerts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAlerts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAlerts: TableInfo = TableInfo("alerts", _columnsAlerts, _foreignKeysAlerts, _indicesAlerts)
        val _existingAlerts: TableInfo = read(connection, "alerts")
        if (!_infoAlerts.equals(_existingAlerts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |alerts(app.veldatia.mobile.AlertRow).
              | Expected:
              |""".trimMargin() + _infoAlerts + """
              |
              | Found:
              |""".trimMargin() + _existingAlerts)
        }
        val _columnsSyncState: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSyncState.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("revision", TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("savedAt", TableInfo.Column("savedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // nextUpdateAt is expected nullable, like the DDL column.
        _columnsSyncState.put("nextUpdateAt", TableInfo.Column("nextUpdateAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSyncState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSyncState: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSyncState: TableInfo = TableInfo("sync_state", _columnsSyncState, _foreignKeysSyncState, _indicesSyncState)
        val _existingSyncState: TableInfo = read(connection, "sync_state")
        if (!_infoSyncState.equals(_existingSyncState)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sync_state(app.veldatia.mobile.SyncState).
              | Expected:
              |""".trimMargin() + _infoSyncState + """
              |
              | Found:
              |""".trimMargin() + _existingSyncState)
        }
        val _columnsCheckAnswers: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsCheckAnswers.put("cardId", TableInfo.Column("cardId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCheckAnswers.put("question", TableInfo.Column("question", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCheckAnswers.put("choice", TableInfo.Column("choice", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCheckAnswers.put("correct", TableInfo.Column("correct", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCheckAnswers.put("answeredAt", TableInfo.Column("answeredAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCheckAnswers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCheckAnswers: MutableSet<TableInfo.Index> = mutableSetOf()
        // check_answers expects five columns, cardId as the only key, and no indices.
        val _infoCheckAnswers: TableInfo = TableInfo("check_answers", _columnsCheckAnswers, _foreignKeysCheckAnswers, _indicesCheckAnswers)
        val _existingCheckAnswers: TableInfo = read(connection, "check_answers")
        if (!_infoCheckAnswers.equals(_existingCheckAnswers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |check_answers(app.veldatia.mobile.CheckAnswer).
              | Expected:
              |""".trimMargin() + _infoCheckAnswers + """
              |
              | Found:
              |""".trimMargin() + _existingCheckAnswers)
        }
        val _columnsReports: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsReports.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReports.put("cardId", TableInfo.Column("cardId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReports.put("open", TableInfo.Column("open", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReports.put("payload", TableInfo.Column("payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReports.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReports.put("told", TableInfo.Column("told", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReports: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReports: MutableSet<TableInfo.Index> = mutableSetOf()
        // reports expects text id as key and five more NOT NULL columns.
        val _infoReports: TableInfo = TableInfo("reports", _columnsReports, _foreignKeysReports, _indicesReports)
        val _existingReports: TableInfo = read(connection, "reports")
        if (!_infoReports.equals(_existingReports)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |reports(app.veldatia.mobile.ReportRow).
              | Expected:
              |""".trimMargin() + _infoReports + """
              |
              | Found:
              |""".trimMargin() + _existingReports)
        }
        // my_decks is the widest table, with twenty-three columns to match the CREATE statement.
        val _columnsMyDecks: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMyDecks.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("exams", TableInfo.Column("exams", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("examSlugs", TableInfo.Column("examSlugs", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("cards", TableInfo.Column("cards", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("topicCount", TableInfo.Column("topicCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("hidden", TableInfo.Column("hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("revision", TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("held", TableInfo.Column("held", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("newPerDay", TableInfo.Column("newPerDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("cardOrder", TableInfo.Column("cardOrder", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("takeUpdates", TableInfo.Column("takeUpdates", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // startedAt is the only nullable column in my_decks.
        _columnsMyDecks.put("startedAt", TableInfo.Column("startedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("addedAt", TableInfo.Column("addedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("reminder", TableInfo.Column("reminder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The default text includes its quotes ('catalog'), because it is compared as the SQL
        // written in the DDL.
        _columnsMyDecks.put("kind", TableInfo.Column("kind", "TEXT", true, 0, "'catalog'", TableInfo.CREATED_FROM_ENTITY))
        // Numeric defaults are written bare, so "0" here pairs with DEFAULT 0.
        _columnsMyDecks.put("ownRevision", TableInfo.Column("ownRevision", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("heldOwn", TableInfo.Column("heldOwn", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("titleHi", TableInfo.Column("titleHi", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("subjectHi", TableInfo.Column("subjectHi", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsMyDecks.put("examsHi", TableInfo.Column("examsHi", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMyDecks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMyDecks: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMyDecks: TableInfo = TableInfo("my_decks", _columnsMyDecks, _foreignKeysMyDecks, _indicesMyDecks)
        val _existingMyDecks: TableInfo = read(connection, "my_decks")
        if (!_infoMyDecks.equals(_existingMyDecks)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |my_decks(app.veldatia.mobile.DeckRow).
              | Expected:
              |""".trimMargin() + _infoMyDecks + """
              |
              | Found:
              |""".trimMargin() + _existingMyDecks)
        }
        val _columnsDeckTopics: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDeckTopics.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckTopics.put("deckId", TableInfo.Column("deckId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckTopics.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckTopics.put("detail", TableInfo.Column("detail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckTopics.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckTopics.put("cards", TableInfo.Column("cards", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckTopics.put("mine", TableInfo.Column("mine", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckTopics.put("takenAt", TableInfo.Column("takenAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckTopics.put("nameHi", TableInfo.Column("nameHi", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckTopics.put("detailHi", TableInfo.Column("detailHi", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDeckTopics: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDeckTopics: MutableSet<TableInfo.Index> = mutableSetOf()
        // The expected index must carry the same name, uniqueness flag (false), column list and
        // ASC order as the CREATE INDEX statement for deck_topics.
        _indicesDeckTopics.add(TableInfo.Index("index_deck_topics_deckId", false, listOf("deckId"), listOf("ASC")))
        val _infoDeckTopics: TableInfo = TableInfo("deck_topics", _columnsDeckTopics, _foreignKeysDeckTopics, _indicesDeckTopics)
        val _existingDeckTopics: TableInfo = read(connection, "deck_topics")
        if (!_infoDeckTopics.equals(_existingDeckTopics)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |deck_topics(app.veldatia.mobile.DeckTopicRow).
              | Expected:
              |""".trimMargin() + _infoDeckTopics + """
              |
              | Found:
              |""".trimMargin() + _existingDeckTopics)
        }
        // deck_cards expects eighteen columns plus the deckId index.
        val _columnsDeckCards: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDeckCards.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckCards.put("deckId", TableInfo.Column("deckId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckCards.put("topicId", TableInfo.Column("topicId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckCards.put("prompt", TableInfo.Column("prompt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckCards.put("front", TableInfo.Column("front", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckCards.put("back", TableInfo.Column("back", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckCards.put("detail", TableInfo.Column("detail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckCards.put("note", TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckCards.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckCards.put("mine", TableInfo.Column("mine", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckCards.put("source", TableInfo.Column("source", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        // newsId and madeAt are the nullable columns of deck_cards, matching the DDL.
        _columnsDeckCards.put("newsId", TableInfo.Column("newsId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckCards.put("madeAt", TableInfo.Column("madeAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckCards.put("promptHi", TableInfo.Column("promptHi", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckCards.put("frontHi", TableInfo.Column("frontHi", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckCards.put("backHi", TableInfo.Column("backHi", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckCards.put("detailHi", TableInfo.Column("detailHi", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckCards.put("noteHi", TableInfo.Column("noteHi", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDeckCards: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDeckCards: MutableSet<TableInfo.Index> = mutableSetOf()
        // The expected index matches index_deck_cards_deckId from the DDL, non-unique on deckId,
        // ascending.
        _indicesDeckCards.add(TableInfo.Index("index_deck_cards_deckId", false, listOf("deckId"), listOf("ASC")))
        val _infoDeckCards: TableInfo = TableInfo("deck_cards", _columnsDeckCards, _foreignKeysDeckCards, _indicesDeckCards)
        val _existingDeckCards: TableInfo = read(connection, "deck_cards")
        if (!_infoDeckCards.equals(_existingDeckCards)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |deck_cards(app.veldatia.mobile.DeckCardRow).
              | Expected:
              |""".trimMargin() + _infoDeckCards + """
              |
              | Found:
              |""".trimMargin() + _existingDeckCards)
        }
        val _columnsReviewEvents: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsReviewEvents.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReviewEvents.put("cardId", TableInfo.Column("cardId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReviewEvents.put("rating", TableInfo.Column("rating", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReviewEvents.put("at", TableInfo.Column("at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReviewEvents.put("utcOffset", TableInfo.Column("utcOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReviewEvents.put("sent", TableInfo.Column("sent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReviewEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReviewEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        // review_events must carry both indices; if one is missing from the live table, the index
        // sets differ and the table fails.
        _indicesReviewEvents.add(TableInfo.Index("index_review_events_cardId", false, listOf("cardId"), listOf("ASC")))
        // The index on sent is listed separately from the cardId index, as two single-column
        // indices rather than one composite.
        _indicesReviewEvents.add(TableInfo.Index("index_review_events_sent", false, listOf("sent"), listOf("ASC")))
        val _infoReviewEvents: TableInfo = TableInfo("review_events", _columnsReviewEvents, _foreignKeysReviewEvents, _indicesReviewEvents)
        val _existingReviewEvents: TableInfo = read(connection, "review_events")
        if (!_infoReviewEvents.equals(_existingReviewEvents)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |review_events(app.veldatia.mobile.ReviewRow).
              | Expected:
              |""".trimMargin() + _infoReviewEvents + """
              |
              | Found:
              |""".trimMargin() + _existingReviewEvents)
        }
        val _columnsRevisionState: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRevisionState.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRevisionState.put("cursor", TableInfo.Column("cursor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRevisionState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRevisionState: MutableSet<TableInfo.Index> = mutableSetOf()
        // revision_state expects just id and cursor, with no keys besides id and no indices.
        val _infoRevisionState: TableInfo = TableInfo("revision_state", _columnsRevisionState, _foreignKeysRevisionState, _indicesRevisionState)
        val _existingRevisionState: TableInfo = read(connection, "revision_state")
        if (!_infoRevisionState.equals(_existingRevisionState)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |revision_state(app.veldatia.mobile.RevisionState).
              | Expected:
              |""".trimMargin() + _infoRevisionState + """
              |
              | Found:
              |""".trimMargin() + _existingRevisionState)
        }
        val _columnsDeckNotices: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDeckNotices.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckNotices.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckNotices.put("deckId", TableInfo.Column("deckId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckNotices.put("cardId", TableInfo.Column("cardId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckNotices.put("newsId", TableInfo.Column("newsId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckNotices.put("headline", TableInfo.Column("headline", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckNotices.put("note", TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckNotices.put("at", TableInfo.Column("at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckNotices.put("headlineHi", TableInfo.Column("headlineHi", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsDeckNotices.put("noteHi", TableInfo.Column("noteHi", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDeckNotices: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDeckNotices: MutableSet<TableInfo.Index> = mutableSetOf()
        // deck_notices expects ten columns and, unlike deck_cards, no index on deckId.
        val _infoDeckNotices: TableInfo = TableInfo("deck_notices", _columnsDeckNotices, _foreignKeysDeckNotices, _indicesDeckNotices)
        val _existingDeckNotices: TableInfo = read(connection, "deck_notices")
        if (!_infoDeckNotices.equals(_existingDeckNotices)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |deck_notices(app.veldatia.mobile.DeckNoticeRow).
              | Expected:
              |""".trimMargin() + _infoDeckNotices + """
              |
              | Found:
              |""".trimMargin() + _existingDeckNotices)
        }
        // Reached only when all thirteen tables matched; a null message accompanies a valid
        // result.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Tells Room which tables to watch for writes; there are no shadow tables or views, so both maps
   * stay empty.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // A table left out of this list would still accept writes, but queries observing it would
    // never be refreshed.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "cards", "read_marks", "tags", "alerts", "sync_state", "check_answers", "reports", "my_decks", "deck_topics", "deck_cards", "review_events", "revision_state", "deck_notices")
  }

  /**
   * Empties every listed table while keeping the schema.
   */
  public override fun clearAllTables() {
    // The false flag passed with the list is consistent with every table validating against an
    // empty foreign-key set.
    super.performClear(false, "cards", "read_marks", "tags", "alerts", "sync_state", "check_answers", "reports", "my_decks", "deck_topics", "deck_cards", "review_events", "revision_state", "deck_notices")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, so Room can check
   * that instances of those converters were provided.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(NewsDao::class, NewsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DeckDao::class, DeckDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Empty set: no auto-migration spec classes are required.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No auto migrations are registered, so the list returned is always empty whatever specs are
   * passed in.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the one cached NewsDao_Impl, creating it on first call.
   */
  public override fun news(): NewsDao = _newsDao.value

  /**
   * Returns the one cached DeckDao_Impl, creating it on first call.
   */
  public override fun decks(): DeckDao = _deckDao.value
}
