/*
 * Account data: email, display name, managed and followed institutes, feed, and entries.
 */
package app.veldatia.mobile

data class Account(
    val email: String,
    val displayName: String,
    val managed: List<Institute>,
    val following: List<Institute>,
    val feed: List<QuizListing>,
    val entries: List<QuizListing>,
)
