/*
 * Names one source that the news desk checked a report against.
 */
package app.veldatia.mobile

/** A source of a settled report: its name and its address. */
data class NewsSource(val name: String, val url: String)
