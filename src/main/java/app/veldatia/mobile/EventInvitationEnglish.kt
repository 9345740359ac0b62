/*
 * Supplies English text for the QR invitation screen and for sharing a private rehearsal code.
 */
package app.veldatia.mobile

object EventInvitationEnglish : EventInvitationText {
    override val showInvitationCode = "Show invitation QR code"
    override val closeInvitation = "Close invitation"
    override val scanToJoin = "Scan to join"
    override val codeCopied = "Code copied"
    override val copyCode = "Copy code"
    override val shareRehearsalCode = "Share rehearsal code"
    override val shareCode = "Share code"
    override val rehearsalCodeClip = "Private rehearsal code"
    /**
     * Built once, when the object is first initialized, so the sign-in step reflects whatsappLogin
     * at that moment and stays fixed afterwards.
     */
    override val joinSteps = listOf(
        "Scan the code",
        if (whatsappLogin) "Sign in with WhatsApp" else "Sign in with your email",
        "Follow and enroll",
    )

    override fun scanToOpen(title: String) = "Scan to open $title"
    override fun enrollmentCloses(time: String) = "Enrollment closes $time"
}
