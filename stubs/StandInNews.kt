/*
 * Stand-in for the backend's news service.
 */
package app.veldatia.standin

import org.json.JSONObject

class StandInNews(private val server: StandInServer, seed: JSONObject) {
    fun routes() = Unit
}
