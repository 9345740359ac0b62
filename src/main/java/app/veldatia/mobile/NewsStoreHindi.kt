/*
 * Hindi counterpart of NewsStoreEnglish, giving the same three NewsStoreText messages as fixed
 * constants.
 */
package app.veldatia.mobile

/** Store messages that belong to Hindi screens. */
object NewsStoreHindi : NewsStoreText {
    override val pleaseSignIn = "कृपया साइन इन करें।"
    override val serviceNotConfigured = "सेवा का पता सेट नहीं किया गया है।"
    override val serviceUnavailable = "सेवा उपलब्ध नहीं है।"
}
