/*
 * Declares the Room database at schema version 6 over the seven news and study tables, and exposes
 * the deck and news DAOs from the one instance.
 */
package app.veldatia.mobile

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [CardRow::class, ReadMark::class, TagRow::class, SyncState::class, ReportRow::class, AlertRow::class, CheckAnswer::class],
    version = 6,
    exportSchema = true,
)
abstract class NewsDatabase : RoomDatabase() {
    abstract fun decks(): DeckDao

    abstract fun news(): NewsDao
}
