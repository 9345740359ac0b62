/*
 * Alert wording from worded over English and Hindi, re-evaluated per read.
 */
@file:JvmName("NewsAlertsTextKt")

package app.veldatia.mobile

val newsAlertsText: NewsAlertsText
    get() = worded(NewsAlertsEnglish, NewsAlertsHindi)
