package app.veldatia.mobile

/** Practice beyond what is due: a deck to review early (with a count) and hard cards. */
data class MoreToDo(
    val early: Pair<DeckStanding, Int>?,
    val hard: List<CardStanding>,
)
