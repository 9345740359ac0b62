/*
 * Quoting each field in JSON keeps keys distinct, so ("a,b","c","d") and ("a","b,c","d") produce
 * different keys.
 */
package app.veldatia.mobile

import org.json.JSONArray

// Scope of one local draft; the key is the JSON array of owner, institute and resource.
data class DraftSlot(val owner: String, val institute: String, val resource: String) {
    val key: String = JSONArray(listOf(owner, institute, resource)).toString()
}
