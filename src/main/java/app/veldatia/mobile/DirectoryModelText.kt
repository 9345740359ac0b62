/*
 * Declares every directory message as a property, so the English and Hindi objects must each
 * supply all of them to compile, and callers read strings through this one type.
 */
package app.veldatia.mobile

interface DirectoryModelText {
    val explore: String
    val following: String
    val study: String
    val myQuizzes: String
    val workspace: String
    val reconnecting: String
    val checkingAnswer: String
    val unreachable: String
    val loadFailed: String
    val discardFailed: String
    val serverDraftChanged: String
    val savedSeparateDraft: String
    val dateTimeFormat: String
    val competitionLimit: String
    val addressMissing: String
    val competitionMissing: String
    val photoMissing: String
    val photoUnreadable: String
}

val directoryModelText: DirectoryModelText get() = worded(DirectoryModelEnglish, DirectoryModelHindi)
