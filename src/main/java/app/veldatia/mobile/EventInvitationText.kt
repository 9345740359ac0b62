/*
 * Declares the invitation strings each language supplies, including an ordered list of join steps
 * and builders for the scan prompt and the enrollment closing time.
 */
package app.veldatia.mobile

/** QR invitation and private-rehearsal copy. */
interface EventInvitationText {
    val showInvitationCode: String
    val closeInvitation: String
    val scanToJoin: String
    val codeCopied: String
    val copyCode: String
    val shareRehearsalCode: String
    val shareCode: String
    val rehearsalCodeClip: String
    val joinSteps: List<String>
    fun scanToOpen(title: String): String
    fun enrollmentCloses(time: String): String
}
