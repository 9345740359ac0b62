/*
 * Mirrors the user's decks, cards, notices and review events between the remote API and the local
 * DAO. Reads such as shelf, listing and preview go straight to one side. Server changes run
 * through mutate, which holds the single mutex on the IO dispatcher and then calls bring, so the
 * store is rebuilt from the server's list after each one. bring drops decks the server no longer
 * lists, keeps local-only fields from the old rows, and fetches cards for rows whose stale() is
 * true. Ratings written by rate wait locally until pushHeld drains them from push or sync.
 */
package app.veldatia.mobile

import java.io.IOException
import java.time.Instant
import java.time.ZoneId
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps the user's decks, cards and ratings in the local store and syncs them
 * with the server. Ratings are stored locally first and uploaded later by
 * [push] or [sync]; every change that goes to the server holds the same lock
 * and refreshes the local decks afterwards.
 */
class DeckRepository(
  private val api: DeckApi,
  private val dao: DeckDao,
  private val clock: () -> Long = System::currentTimeMillis,
) {
  /**
   * Kotlin's Mutex is not reentrant. Code holding it calls bring and pushHeld directly and must
   * never call a public method that locks again.
   */
  private val lock = Mutex()
  suspend fun signedIn(): Boolean = api.signedIn()

  suspend fun shelf(): DeckShelf = dao.shelf()

  /**
   * held, heldOwn and reminder exist only locally, so they are copied from the old row. For a deck
   * with no old row they become 0, 0 and false. List fields are stored joined with newlines.
   */
  private fun row(info: MyDeckInfo, old: DeckRow?): DeckRow {
    val deck = info.deck
    return DeckRow(
      id = deck.id, title = deck.title, subject = deck.subject,
      exams = deck.exams.joinToString("\n"), examSlugs = deck.examSlugs.joinToString("\n"),
      cards = deck.cards, topicCount = deck.topicCount, hidden = deck.hidden,
      revision = deck.revision, updatedAt = deck.updatedAt,
      held = old?.held ?: 0,
      newPerDay = info.settings.newPerDay,
      cardOrder = info.settings.order.key,
      takeUpdates = info.settings.takeUpdates, startedAt = info.settings.startedAt,
      addedAt = info.addedAt, reminder = old?.reminder ?: false,
      kind = deck.kind, ownRevision = info.ownRevision,
      heldOwn = old?.heldOwn ?: 0,
      titleHi = deck.titleHi, subjectHi = deck.subjectHi, examsHi = deck.examsHi.joinToString("\n"),
    )
  }

  /**
   * Cards are requested from old.held onward. If the deck does not take updates, has downloaded
   * before (held != 0) and the page is not whole, only topics and own cards are applied, and held
   * stays put. Otherwise held jumps to deck.revision, so the next fetch starts there. A first
   * fetch has held 0 and always takes the second branch.
   */
  private suspend fun fetchCards(old: DeckRow) {
    val page = api.cards(old.id, old.held)
    val topics = page.topics.map { topic ->
      DeckTopicRow(topic.id, old.id, topic.name, topic.detail, topic.position, topic.cards, topic.mine, topic.takenAt, topic.nameHi, topic.detailHi)
    }
    val own = page.own.map { it.row(old.id) }
    if (!old.takeUpdates && old.held != 0L && !page.whole) {
      dao.applyCards(old.copy(ownRevision = page.ownRevision, heldOwn = page.ownRevision),
        false, topics, emptyList(), emptyList(), own)
    } else {
      val deck = page.deck
      dao.applyCards(old.copy(cards = deck.cards, revision = deck.revision, updatedAt = deck.updatedAt,
        held = deck.revision, ownRevision = page.ownRevision, heldOwn = page.ownRevision),
        page.whole, topics, page.cards.map { it.row(old.id) }, page.removed, own)
    }
  }

  /**
   * keepOnly runs before the upserts, so a deck removed on the server disappears locally even
   * though no fetch happens for it. The lock is not taken here; mutate and sync call this while
   * holding it.
   */
  suspend fun bring() {
    val theirs = api.mine()
    dao.keepOnly(theirs.decks.map { it.deck.id }.toSet())
    for (given in theirs.decks) {
      val old = dao.deck(given.deck.id)
      val new = row(given, old)
      dao.putDeck(new)
      if (new.stale()) fetchCards(new)
    }
    dao.takeNotices(theirs.notices.map {
      DeckNoticeRow(it.id, it.kind, it.deckId, it.cardId, it.newsId, it.headline, it.note, it.at, it.headlineHi, it.noteHi)
    })
  }

  /**
   * If ask throws, bring is skipped and the exception reaches the caller. If bring throws, the
   * server change has already happened but its result is not returned.
   */
  private suspend fun <T : Any> mutate(ask: suspend () -> T): T = lock.withLock {
    withContext(Dispatchers.IO) {
      val out = ask()
      bring()
      out
    }
  }

  suspend fun save(news: String, deck: String?, newDeck: String?): Deck =
    mutate { api.save(news, deck, newDeck).deck }

  suspend fun unsave(news: String) { mutate { api.unsave(news) } }

  suspend fun create(name: String): Deck = mutate { api.create(name).deck }

  suspend fun write(deck: String, front: String, back: String, note: String?, topic: String?): DeckCard =
    mutate { api.write(deck, front, back, note, topic) }

  suspend fun edit(deck: String, card: String, front: String, back: String, note: String?): DeckCard =
    mutate { api.edit(deck, card, front, back, note) }

  suspend fun delete(card: String) { mutate { api.delete(card) } }

  /**
   * Uploads the held ratings in batches of 200 until none are left. Each batch is
   * settled with the ids the server did not take, and with the ids it took plus
   * those of rows that could not be turned into an event.
   */
  private suspend fun pushHeld() {
    var batch = dao.unsent(SEND_AT_ONCE)
    while (batch.isNotEmpty()) {
      // Example: for rows a and b, if the server returns [a], then settle gets sent=[b] and
      // dropped=[a].
      val taken = api.send(batch.mapNotNull { it.event() }).toSet()
      val rejected = batch.filter { it.event() == null }.map { it.id }
      dao.settle(sent = batch.map { it.id }.filter { it !in taken }, dropped = taken.toList() + rejected)
      batch = dao.unsent(SEND_AT_ONCE)
    }
  }

  /**
   * Uploads the held ratings and nothing else, if signed in.
   * Returns false when the network fails.
   */
  suspend fun push(): Boolean = try {
    // Only IOException maps to false. When signed out nothing is sent and the result is still
    // true.
    lock.withLock { withContext(Dispatchers.IO) { if (api.signedIn()) pushHeld() } }
    true
  } catch (_: IOException) {
    false
  }

  /**
   * Syncs with the server. When signed out the local data is cleared and false is
   * returned. Otherwise the held ratings are uploaded, the review log is paged from
   * the stored cursor for as long as there is more and the cursor moves forward,
   * and the decks are refreshed.
   */
  suspend fun sync(): Boolean = lock.withLock {
    withContext(Dispatchers.IO) {
      if (!api.signedIn()) { dao.forget(); return@withContext false }
      pushHeld()
      // With no stored state the cursor is 0, so the first sync pages the whole log.
      var cursor = dao.state()?.cursor ?: 0L
      var page = api.since(cursor)
      while (true) {
        dao.takeEvents(page.events.map { it.row(true) }, page.cursor)
        // Each page is stored with its cursor before this check, so the last page is kept. A
        // cursor that does not advance also ends the loop: with cursor 50 and page.cursor 50, it
        // breaks even if more is true.
        if (!page.more || page.cursor <= cursor) break
        cursor = page.cursor
        page = api.since(cursor)
      }
      bring()
      true
    }
  }

  /** Adds a deck to the user's decks and downloads its cards at once. */
  suspend fun add(id: String) = lock.withLock {
    withContext(Dispatchers.IO) {
      val given = api.add(id)
      val new = row(given, dao.deck(id))
      dao.putDeck(new)
      // Cards are fetched every time, unlike bring, which fetches only for stale rows.
      fetchCards(new)
    }
  }

  /** Changes a deck's settings on the server and stores the result locally with the reminder flag. */
  suspend fun change(id: String, settings: DeckSettings, reminder: Boolean, startAgain: Boolean = false, name: String? = null) = lock.withLock {
    withContext(Dispatchers.IO) {
      val old = dao.deck(id)
      // When startAgain is set, the current clock time in milliseconds is sent; otherwise null is
      // sent.
      val given = api.change(id, settings, if (startAgain) clock() else null, name)
      val new = row(given, old).copy(reminder = reminder)
      dao.putDeck(new)
      // A deck taking updates that is behind gets its cards at once; a failure here is ignored.
      if (new.takeUpdates && new.revision != new.held) runCatching { fetchCards(new) }
    }
  }

  /** Removes a deck on the server and then locally. */
  suspend fun remove(id: String) = lock.withLock {
    withContext(Dispatchers.IO) {
      // If the server call throws, the local deck is kept.
      api.remove(id)
      dao.dropDeck(id)
    }
  }

  /** Stores a rating locally with the current time and the zone's offset; it is uploaded later. */
  suspend fun rate(card: DeckCard, rating: Rating, zone: ZoneId): ReviewEvent = withContext(Dispatchers.IO) {
    val at = clock()
    // The offset is taken at the rating's own instant, so daylight-saving shifts are reflected;
    // +05:30 gives 19800.
    val offset = zone.rules.getOffset(Instant.ofEpochMilli(at)).totalSeconds
    ReviewEvent(UUID.randomUUID().toString(), card.id, rating, at, offset).also {
      // The false flag separates local ratings from log rows stored by sync, which pass true.
      dao.putEvents(listOf(it.row(false)))
    }
  }

  /**
   * The count is read without the lock, so it may change while a push is running.
   */
  suspend fun unsent(): Int = withContext(Dispatchers.IO) { dao.unsentCount() }

  /** Clears all local deck data. */
  suspend fun forget() = lock.withLock {
    withContext(Dispatchers.IO) { dao.forget() }
  }

  /**
   * These calls go to the API every time; nothing is cached or stored.
   */
  suspend fun listing(search: String, exam: String?): DeckListing = api.listing(search, exam)

  suspend fun preview(id: String): DeckPreview = api.preview(id)

  suspend fun report(card: String, reason: String, note: String?) { api.report(card, reason, note) }
}
