/*
 * The getter calls worded again on every read, passing both language sets.
 */
package app.veldatia.mobile

val liveLobbyText: LiveLobbyText get() = worded(LiveLobbyEnglish, LiveLobbyHindi)
