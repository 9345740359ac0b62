/*
 * Recomputed on each access by passing the English and Hindi sets to worded.
 */
package app.veldatia.mobile

val liveScreenText: LiveScreenText
    get() = worded(LiveScreenEnglish, LiveScreenHindi)
