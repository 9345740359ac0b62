/*
 * Room schema migrations for the news database. Each one is a private singleton behind a public
 * getter, so callers always register the same Migration instance.
 */
package app.veldatia.mobile

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * A getter, so each use re-reads newsStoreText and follows the current language.
 */
private val txt: NewsStoreText get() = newsStoreText

/**
 * Room checks the schema after migrating, so the column names, types, NOT NULL flags and primary
 * keys here must match the entities exactly.
 */
private val NewsMigration1To2Impl: Migration = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Nullable with no default, so existing alerts read back with no subject.
        db.execSQL("ALTER TABLE `alerts` ADD COLUMN `subject` TEXT")
        // Keyed by cardId alone, so at most one answer is kept per card; IF NOT EXISTS leaves an
        // existing table untouched.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `check_answers` (" +
                    "`cardId` TEXT NOT NULL, `question` TEXT NOT NULL, " +
                    "`choice` INTEGER NOT NULL, `correct` INTEGER NOT NULL, " +
                    "`answeredAt` INTEGER NOT NULL, PRIMARY KEY(`cardId`))"
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `reports` (" +
                    "`id` TEXT NOT NULL, `cardId` TEXT NOT NULL, `open` INTEGER NOT NULL, " +
                    "`payload` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, " +
                    "`told` INTEGER NOT NULL, PRIMARY KEY(`id`))"
        )
    }
}

val NewsMigration1To2: Migration get() = NewsMigration1To2Impl

// The Hindi columns, added with empty defaults so existing rows stay valid.
private val NewsMigration5To6Impl: Migration = object : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // SQLite rejects ADD COLUMN with NOT NULL unless a non-null default is given, which is why
        // every column here has DEFAULT ''.
        db.execSQL("ALTER TABLE `tags` ADD COLUMN `labelHi` TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE `my_decks` ADD COLUMN `examsHi` TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE `deck_notices` ADD COLUMN `headlineHi` TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE `deck_notices` ADD COLUMN `noteHi` TEXT NOT NULL DEFAULT ''")
    }
}

val NewsMigration5To6: Migration get() = NewsMigration5To6Impl
