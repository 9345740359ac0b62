/*
 * Supplies the English strings of NewsStoreText as fixed constants; newsStoreText hands this
 * object to worded alongside the Hindi one.
 */
package app.veldatia.mobile

/** Store messages that belong to English screens (signing in and the service). */
object NewsStoreEnglish : NewsStoreText {
    override val pleaseSignIn = "Please sign in."
    override val serviceNotConfigured = "The service address has not been configured."
    override val serviceUnavailable = "Service unavailable."
}
