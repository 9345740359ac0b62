/*
 * Builds the news Room database and its repository once per process. Both are built lazily on
 * first request, and the repository shares the database's news DAO.
 */
package app.veldatia.mobile

import android.content.Context
import androidx.room.Room

/**
 * Process-scoped singletons for the news feature, so the database and
 * the repository are built once.
 */
object NewsGraph {
    @Volatile
    private var database: NewsDatabase? = null

    @Volatile
    private var repository: NewsRepository? = null

    private fun database(context: Context): NewsDatabase =
        database ?: synchronized(this) {
            database ?: Room.databaseBuilder(
                context.applicationContext,
                NewsDatabase::class.java,
                "news.db",
            ).addMigrations(NewsMigration1To2, NewsMigration2To3, NewsMigration3To4, NewsMigration4To5, NewsMigration5To6).build().also { database = it }
        }

    fun repository(context: Context): NewsRepository =
        repository ?: synchronized(this) {
            repository ?: NewsRepository(NewsHttp(), database(context).news()).also {
                repository = it
            }
        }

    /**
     * Built on the same cached database, so deck and news data share one connection pool.
     */
    fun decks(context: Context): DeckDao = database(context).decks()
}
