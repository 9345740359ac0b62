/*
 * Holds the button labels that several screens share, each pairing an English text with its
 * Hindi counterpart. Each val has a getter, so worded picks the language again on every read.
 */
package app.veldatia.mobile

internal object CommonUiText {
    val done: String get() = worded("Done", "हो गया")
    val share: String get() = worded("Share", "शेयर करें")
}
