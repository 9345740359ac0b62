/*
 * Resolves quiz link copy again on each read by passing both language objects to worded.
 */
package app.veldatia.mobile

val eventLinksText: EventLinksText
    get() = worded(EventLinksEnglish, EventLinksHindi)
