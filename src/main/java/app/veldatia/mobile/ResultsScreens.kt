/*
 * The results screens that the profile, account and public quiz pages call: an edition's
 * standings, its cancellation, an institute's winner announcements and the account's quiz notices.
 * They stand here in their smallest form, showing nothing yet; the results area writes them.
 */
package app.veldatia.mobile

import androidx.compose.runtime.Composable

/** The standings of a finished edition, on its public page. */
@Composable
internal fun PublicEditionResults(model: DirectoryModel, editionId: String) {
}

/** What a cancelled edition's entrants are told, on its public page. */
@Composable
internal fun CancellationOutcome(model: DirectoryModel, editionId: String) {
}

/** The winner announcements an institute published, on its profile. */
@Composable
internal fun InstituteWinnerAnnouncements(model: DirectoryModel, slug: String) {
}

/** The notices about the account's quizzes, on the account page. */
@Composable
internal fun ResultNoticeInbox(model: DirectoryModel) {
}
