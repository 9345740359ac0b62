/*
 * Stand-in for the backend's live quiz rooms, standalone attempts and rehearsals.
 */
package app.veldatia.standin

import org.json.JSONObject

class StandInLive(private val server: StandInServer, seed: JSONObject) {
    /** The room phase of [edition]: lobby until its host starts it. */
    fun phase(edition: Edition): String = "lobby"

    fun routes() = Unit
}
