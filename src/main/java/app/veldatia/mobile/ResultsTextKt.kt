/*
 * Yields the results strings by calling worded with the English and Hindi sets, anew on every
 * read.
 */
package app.veldatia.mobile

val resultsText: ResultsText
    get() = worded(ResultsEnglish, ResultsHindi)
