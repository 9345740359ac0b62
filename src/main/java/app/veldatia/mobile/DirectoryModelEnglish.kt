/*
 * English strings for the directory model's text interface, covering navigation labels, live-quiz
 * status, error messages and hints for scheduling and profile checks.
 */
package app.veldatia.mobile

object DirectoryModelEnglish : DirectoryModelText {
    override val explore = "Explore"
    override val following = "Following"
    override val study = "Study"
    override val myQuizzes = "My quizzes"
    override val workspace = "Workspace"
    override val reconnecting = "Reconnecting to the quiz…"
    override val checkingAnswer = "Checking your answer with the server…"
    /**
     * Curly apostrophes and the ellipsis in these strings are literal Unicode characters, so keep
     * the file's encoding when editing.
     */
    override val unreachable = "Couldn’t reach Quiz Harbor. Check your connection and try again."
    override val loadFailed = "Couldn’t load this information. Please try again."
    override val discardFailed = "Couldn’t discard this device’s changes. Free some storage and try again."
    /**
     * Names two ways out: saving a separate draft, reported by savedSeparateDraft, or discarding
     * local changes, whose failure is discardFailed.
     */
    override val serverDraftChanged = "Your server draft has changed. Return to the editor to save a separate draft or discard local changes."
    override val savedSeparateDraft = "Saved a separate private draft."
    override val dateTimeFormat = "Enter the local date and time as YYYY-MM-DD HH:MM."
    /**
     * The limits stated here are message text only; nothing in this object checks them.
     */
    override val competitionLimit = "Use up to 20 competitions and 80 characters per name."
    override val addressMissing = "Add the address students should see on your profile."
    override val competitionMissing = "Select or add at least one competition."
    override val photoMissing = "Choose an institute photo or logo to publish."
    override val photoUnreadable = "Couldn’t read that photo. Choose another image."
}
