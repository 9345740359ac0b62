/*
 * Orders listings by startsAt, earliest first; compareValues places null times first.
 */
package app.veldatia.mobile

internal class DirectoryListStartsAtAscending<T> : Comparator<QuizListing> {
    override fun compare(a: QuizListing, b: QuizListing): Int = compareValues(a.startsAt, b.startsAt)
}
