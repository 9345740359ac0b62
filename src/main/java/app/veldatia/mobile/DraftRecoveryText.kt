/*
 * Defines the draft recovery strings, with recovered and saved taking a time to embed;
 * getDraftRecoveryText passes both language objects to worded and returns its result.
 */
package app.veldatia.mobile

interface DraftRecoveryText {
    val saveFailed: String
    val saving: String
    val discardLocalChanges: String
    val retryLocalSave: String
    val newerVersion: String
    val saveAsSeparateDraft: String
    val discardTitle: String
    val discardBody: String
    val discard: String
    val keepEditing: String
    fun recovered(time: String): String
    fun saved(time: String): String
}

val draftRecoveryText: DraftRecoveryText get() =
    worded(DraftRecoveryEnglish, DraftRecoveryHindi)
