/*
 * Supplies the English labels for the local draft recovery flow: save status, save failure and
 * retry, the newer-version conflict and the discard confirmation dialog.
 */
package app.veldatia.mobile

object DraftRecoveryEnglish : DraftRecoveryText {
    override val saveFailed = "Couldn’t save your latest changes on this device."
    override val saving = "Saving on this device…"
    override val discardLocalChanges = "Discard local changes"
    override val retryLocalSave = "Retry local save"
    override val newerVersion = "A newer version is available. Your edits are still on this device."
    override val saveAsSeparateDraft = "Save as a separate draft"
    override val discardTitle = "Discard local changes?"
    override val discardBody =
        "This removes the edits saved on this device since your last server save."
    override val discard = "Discard"
    override val keepEditing = "Keep editing"
    /**
     * The time is inserted unchanged after a middle dot, so recovered("10:42") gives "Recovered
     * from this device · 10:42"; formatting the time is left to the caller.
     */
    override fun recovered(time: String) = "Recovered from this device · $time"
    override fun saved(time: String) = "Saved on this device · $time"
}
