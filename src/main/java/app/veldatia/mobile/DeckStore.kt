/*
 * Defines the Room migrations that take the deck store from schema 2 to 5, plus the helpers that
 * turn stored rows into app models and back. Each migration builds on the tables left by the one
 * before, so Room has to run them in order. The 4→5 step zeroes the held revisions, which makes
 * stale() report decks as behind. shelf() reads every table on the IO dispatcher, groups topics
 * and cards by deck and events by card in memory, and assembles one DeckShelf.
 */
package app.veldatia.mobile

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 2 → 3: the deck, topic, card, review and revision tables. */
val NewsMigration2To3 = object : Migration(2, 3) {
    // Every CREATE uses IF NOT EXISTS, so a table or index that already exists is left untouched
    // instead of making the migration fail.
    override fun migrate(db: SupportSQLiteDatabase) {
        // The exams and examSlugs columns hold newline-joined lists that deck() splits again.
        // Flags and timestamps are stored as INTEGER, and startedAt is the only column here that
        // may be null.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `my_decks` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, " +
                "`subject` TEXT NOT NULL, `exams` TEXT NOT NULL, `examSlugs` TEXT NOT NULL, " +
                "`cards` INTEGER NOT NULL, " +
                "`topicCount` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, " +
                "`revision` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, " +
                "`held` INTEGER NOT NULL, `newPerDay` INTEGER NOT NULL, " +
                "`cardOrder` TEXT NOT NULL, `takeUpdates` INTEGER NOT NULL, " +
                "`startedAt` INTEGER, `addedAt` INTEGER NOT NULL, " +
                "`reminder` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `deck_topics` (`id` TEXT NOT NULL, " +
                "`deckId` TEXT NOT NULL, `name` TEXT NOT NULL, `detail` TEXT NOT NULL, " +
                "`position` INTEGER NOT NULL, `cards` INTEGER NOT NULL, " +
                "PRIMARY KEY(`id`))",
        )
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_deck_topics_deckId` ON `deck_topics` (`deckId`)")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `deck_cards` (`id` TEXT NOT NULL, " +
                "`deckId` TEXT NOT NULL, `topicId` TEXT NOT NULL, `prompt` TEXT NOT NULL, " +
                "`front` TEXT NOT NULL, `back` TEXT NOT NULL, `detail` TEXT NOT NULL, " +
                "`note` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        )
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_deck_cards_deckId` ON `deck_cards` (`deckId`)")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `review_events` (`id` TEXT NOT NULL, " +
                "`cardId` TEXT NOT NULL, `rating` INTEGER NOT NULL, `at` INTEGER NOT NULL, " +
                "`utcOffset` INTEGER NOT NULL, `sent` INTEGER NOT NULL, " +
                "PRIMARY KEY(`id`))",
        )
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_review_events_cardId` ON `review_events` (`cardId`)")
        // This index covers the sent column, so review rows can be selected by whether they have
        // been sent without scanning every event.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_review_events_sent` ON `review_events` (`sent`)")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `revision_state` (`id` INTEGER NOT NULL, " +
                "`cursor` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        )
    }
}

/** 3 → 4: a deck now declares its kind (`catalog` by default) and carries its own
 *  revision; topics and cards gain the mine flag, cards their source and origin columns.
 *  Notices get a new table. */
val NewsMigration3To4 = object : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // SQLite needs a default when it adds a NOT NULL column. Because of this, every existing
        // deck becomes a 'catalog' deck with ownRevision and heldOwn both at 0.
        db.execSQL("ALTER TABLE `my_decks` ADD COLUMN `kind` TEXT NOT NULL DEFAULT 'catalog'")
        db.execSQL("ALTER TABLE `my_decks` ADD COLUMN `ownRevision` INTEGER NOT NULL DEFAULT 0")
        db.execSQL("ALTER TABLE `my_decks` ADD COLUMN `heldOwn` INTEGER NOT NULL DEFAULT 0")
        db.execSQL("ALTER TABLE `deck_topics` ADD COLUMN `mine` INTEGER NOT NULL DEFAULT 0")
        // There is no default here, so every existing topic gets a null takenAt.
        db.execSQL("ALTER TABLE `deck_topics` ADD COLUMN `takenAt` INTEGER")
        db.execSQL("ALTER TABLE `deck_cards` ADD COLUMN `mine` INTEGER NOT NULL DEFAULT 0")
        // Existing cards get an empty source and a null newsId and madeAt.
        db.execSQL("ALTER TABLE `deck_cards` ADD COLUMN `source` TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE `deck_cards` ADD COLUMN `newsId` TEXT")
        db.execSQL("ALTER TABLE `deck_cards` ADD COLUMN `madeAt` INTEGER")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `deck_notices` (`id` TEXT NOT NULL, " +
                "`kind` TEXT NOT NULL, `deckId` TEXT NOT NULL, `cardId` TEXT NOT NULL, " +
                "`newsId` TEXT NOT NULL, `headline` TEXT NOT NULL, " +
                "`note` TEXT NOT NULL, `at` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        )
    }
}

/** 4 → 5: the Hindi columns for decks, topics and cards. Every held revision is reset, so
 *  each deck reads as [stale] once and is pulled again. */
val NewsMigration4To5 = object : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `my_decks` ADD COLUMN `titleHi` TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE `my_decks` ADD COLUMN `subjectHi` TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE `deck_topics` ADD COLUMN `nameHi` TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE `deck_topics` ADD COLUMN `detailHi` TEXT NOT NULL DEFAULT ''")
        // The loop sends one ALTER TABLE per column because SQLite adds only one column per
        // statement.
        for (c in listOf("promptHi", "frontHi", "backHi", "detailHi", "noteHi")) {
            db.execSQL("ALTER TABLE `deck_cards` ADD COLUMN `$c` TEXT NOT NULL DEFAULT ''")
        }
        // This resets both held counters on every deck. For example, a catalog deck with held 7
        // goes to held 0, and stale() then returns true at its first check.
        db.execSQL("UPDATE `my_decks` SET `held` = 0, `heldOwn` = 0")
    }
}

internal const val SEND_AT_ONCE = 200

fun DeckNoticeRow.notice(): DeckNotice = DeckNotice(
    id = id,
    kind = kind,
    deckId = deckId,
    cardId = cardId,
    newsId = newsId,
    headline = headline,
    note = note,
    at = at,
    headlineHi = headlineHi,
    noteHi = noteHi,
)

/** Whether the local copy is behind: a catalogue deck never copied down, a followed
 *  revision not yet held, or an own revision not yet held. */
internal fun DeckRow.stale(): Boolean {
    // A catalog deck that has never been copied down counts as stale whatever its revisions are.
    if (kind == "catalog" && held == 0L) {
        return true
    }
    // This check only matters for decks that follow updates. With revision 9 and held 8 the deck
    // is stale; with takeUpdates false, a gap between revision and held is ignored.
    if (takeUpdates && revision != held) {
        return true
    }
    // This check applies to every kind of deck. With ownRevision 3 and heldOwn 3 it gives false,
    // so the deck is current.
    return ownRevision != heldOwn
}

/**
 * The deckId is set from the caller's deck argument, not from the card's own deckId.
 */
internal fun DeckCard.row(deck: String): DeckCardRow = DeckCardRow(
    id = id,
    deckId = deck,
    topicId = topicId,
    prompt = prompt,
    front = front,
    back = back,
    detail = detail,
    note = note,
    promptHi = promptHi,
    frontHi = frontHi,
    backHi = backHi,
    detailHi = detailHi,
    noteHi = noteHi,
    position = position,
    mine = mine,
    source = source,
    newsId = newsId,
    madeAt = madeAt,
)

/** The deck's plan as the app keeps it; [DeckSettings.takeUpdates] folds in whether foundation
 *  revisions apply, which lives on the row rather than the deck itself. */
private fun DeckRow.settings(): DeckSettings = DeckSettings(
    newPerDay = newPerDay,
    order = DeckOrder.of(cardOrder),
    takeUpdates = takeUpdates,
    startedAt = startedAt,
)

/** The stored event, or null when its rating is no longer known. */
internal fun ReviewRow.event(): ReviewEvent? {
    // Rating.of gives null for a stored value it does not know. The event is then dropped, and
    // shelf() leaves it out through mapNotNull.
    val rating = Rating.of(rating) ?: return null
    return ReviewEvent(id, cardId, rating, at, utcOffset)
}

/**
 * The rating is stored as its numeric value and offset goes into utcOffset. The caller decides the
 * sent flag.
 */
internal fun ReviewEvent.row(sent: Boolean): ReviewRow =
    ReviewRow(id, cardId, rating.value, at, offset, sent)

/**
 * Exams and slugs are split on newlines and empty pieces removed, so "" gives an empty list and
 * "A\n\nB" gives [A, B]. examsHi is split without filtering, so "\nX" reaches hindiNames as ["",
 * "X"].
 */
private fun DeckRow.deck(): Deck = Deck(
    id = id,
    title = title,
    subject = subject,
    exams = exams.split("\n").filter { it.isNotEmpty() },
    examSlugs = examSlugs.split("\n").filter { it.isNotEmpty() },
    cards = cards,
    topicCount = topicCount,
    hidden = hidden,
    revision = revision,
    updatedAt = updatedAt,
    kind = kind,
    titleHi = titleHi,
    subjectHi = subjectHi,
    examsHi = hindiNames(examsHi.split("\n")),
)

/** The shelf as the learner sees it — every table, joined in memory on the IO dispatcher. */
suspend fun DeckDao.shelf(): DeckShelf = withContext(Dispatchers.IO) {
    // Topics are grouped once by deckId, so each deck looks up its own topics in a map. Topics
    // whose deckId matches no deck row never reach the shelf.
    val topicsByDeck = topics().groupBy { it.deckId }
    val myDecks = decks().map { row ->
        MyDeck(
            deck = row.deck(),
            topics = topicsByDeck[row.id].orEmpty().map {
                // Topics keep the order topics() returned them in, because nothing here sorts
                // them.
                DeckTopic(
                    it.id,
                    it.name,
                    it.detail,
                    it.position,
                    it.cards,
                    it.mine,
                    it.takenAt,
                    it.nameHi,
                    it.detailHi,
                )
            },
            settings = row.settings(),
            addedAt = row.addedAt,
            reminder = row.reminder,
        )
    }
    // Cards are keyed by their stored deckId. A deck with no cards has no entry in this map.
    val cardsByDeck = cards().map {
        DeckCard(
            it.id, it.deckId, it.topicId, it.prompt, it.front, it.back, it.detail,
            it.note, it.position, it.mine, it.source, it.newsId, it.madeAt,
            it.promptHi, it.frontHi, it.backHi, it.detailHi, it.noteHi,
        )
    }.groupBy { it.deckId }
    // Events are decoded first and then grouped, so events with an unknown rating leave no trace
    // in the map.
    val eventsByCard = events().mapNotNull { it.event() }.groupBy { it.cardId }
    // The unsent total comes from its own query, not from counting eventsByCard.
    DeckShelf(
        decks = myDecks,
        cards = cardsByDeck,
        events = eventsByCard,
        unsent = unsentCount(),
        notices = notices().map { it.notice() },
    )
}
