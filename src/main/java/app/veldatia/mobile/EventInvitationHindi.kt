/*
 * Supplies Hindi text for the QR invitation screen and rehearsal-code sharing, with the same
 * members as the English object.
 */
package app.veldatia.mobile

object EventInvitationHindi : EventInvitationText {
    override val showInvitationCode = "आमंत्रण का QR कोड दिखाएँ"
    override val closeInvitation = "आमंत्रण बंद करें"
    override val scanToJoin = "जुड़ने के लिए स्कैन करें"
    override val codeCopied = "कोड कॉपी हो गया"
    override val copyCode = "कोड कॉपी करें"
    override val shareRehearsalCode = "रिहर्सल कोड साझा करें"
    override val shareCode = "कोड साझा करें"
    override val rehearsalCodeClip = "निजी रिहर्सल कोड"
    /**
     * Three steps in the same order as the English list. The sign-in step is chosen from
     * whatsappLogin only once, at object initialization.
     */
    override val joinSteps = listOf(
        "कोड स्कैन करें",
        if (whatsappLogin) "WhatsApp से साइन इन करें" else "अपने ईमेल से साइन इन करें",
        "फ़ॉलो करें और नामांकन करें",
    )

    /**
     * Hindi word order puts the title before the verb, unlike the English prompt.
     */
    override fun scanToOpen(title: String) = "$title खोलने के लिए स्कैन करें"
    override fun enrollmentCloses(time: String) = "नामांकन बंद होने का समय: $time"
}
