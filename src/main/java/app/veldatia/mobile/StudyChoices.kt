package app.veldatia.mobile

/** What the learner has chosen to follow. */
data class StudyChoices(
    val exams: Set<String> = emptySet(),
    val topics: Set<String> = emptySet(),
    val state: String? = null,
    val alerts: AlertChoice = AlertChoice.None,
    val setUp: Boolean = false,
) {
    /** The account-shaped view of the following. */
    val followed: Followed get() = Followed(exams, topics, state)

    /** Take the account's following on. Alerts and a finished setup stay. */
    fun taking(account: Followed): StudyChoices =
        copy(exams = account.exams, topics = account.topics, state = account.state)

    /** A card is followed when any of its exams, its topic or its state is one of the picks. */
    fun follows(card: NewsCard): Boolean =
        card.exams.any { it.slug in exams } || card.topic?.slug in topics || (state != null && card.state?.slug == state)

    /** Cards without a state stay, even when a state is followed. */
    fun shows(card: NewsCard): Boolean =
        state == null || card.state == null || card.state.slug == state

    /** Whether a scope tag names one of the learner's picks; any other kind is checked against the state. */
    fun follows(tag: NewsTag): Boolean = when (tag.kind) {
        "exam" -> tag.slug in exams
        "topic" -> tag.slug in topics
        else -> tag.slug == state
    }
}
