/*
 * Carries one due alert as an integer id, a kind string and a pair of texts.
 */
package app.veldatia.mobile

data class DueAlert(val id: Int, val kind: String, val text: Pair<String, String>)
