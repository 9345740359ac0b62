/*
 * Wraps a host action and serializes it to JSON along with the expected revision.
 */
package app.veldatia.mobile

import org.json.JSONObject

data class HostCue(val action: String, val entry: BankEntry? = null, val segment: String = "") {
    fun payload(revision: Int) = JSONObject().put("action", action).put("expectedRevision", revision).apply {
        entry?.let { put("bankId", it.id).put("bankVersion", it.version) }
        // An empty segment adds no key.
        if (segment.isNotEmpty()) put("segment", segment)
    }
}
