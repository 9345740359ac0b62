/*
 * Each read of deckScreensText calls worded with English and Hindi wording.
 */
@file:JvmName("DeckScreensTextKt")

package app.veldatia.mobile

val deckScreensText: DeckScreensText get() = worded(DeckScreensEnglish, DeckScreensHindi)
