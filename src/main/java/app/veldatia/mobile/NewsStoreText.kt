/*
 * Declares the store's three messages; newsStoreText is a getter, so each read passes both
 * language objects to worded again.
 */
package app.veldatia.mobile

/** Messages from the news store, in the screen's language. */
interface NewsStoreText {
    val pleaseSignIn: String
    val serviceNotConfigured: String
    val serviceUnavailable: String
}

val newsStoreText: NewsStoreText get() = worded(NewsStoreEnglish, NewsStoreHindi)
