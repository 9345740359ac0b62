package app.veldatia.mobile

/** How one option should read once answers are on the table. */
enum class OptionMark { Plain, Chosen, Correct, Wrong, Dim }
