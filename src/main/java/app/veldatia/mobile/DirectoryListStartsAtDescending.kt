/*
 * Orders listings by startsAt, latest first, by swapping operands; null times sort last.
 */
package app.veldatia.mobile

internal class DirectoryListStartsAtDescending<T> : Comparator<QuizListing> {
    override fun compare(a: QuizListing, b: QuizListing): Int = compareValues(b.startsAt, a.startsAt)
}
