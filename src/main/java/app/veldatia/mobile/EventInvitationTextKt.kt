/*
 * Resolves invitation copy again on each read by passing both language objects to worded.
 */
package app.veldatia.mobile

val eventInvitationText: EventInvitationText
    get() = worded(EventInvitationEnglish, EventInvitationHindi)
