/*
 * Stand-in for the backend's revision decks.
 */
package app.veldatia.standin

import org.json.JSONObject

class StandInDecks(private val server: StandInServer, seed: JSONObject) {
    fun routes() = Unit
}
