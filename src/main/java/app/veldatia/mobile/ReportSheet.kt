/*
 * Immutable state for reporting one card; signedIn defaults to null.
 */
package app.veldatia.mobile

internal data class ReportSheet(val card: NewsCard, val signedIn: Boolean? = null, val sending: Boolean = false, val problem: String? = null, val sent: NewsReport? = null)
