/*
 * Posts a named action to the commands path with data's revision as expectedRevision; getInt
 * throws if it is absent.
 */
package app.veldatia.mobile

import org.json.JSONObject

suspend fun sendRehearsalAction(
    session: AssessmentSession,
    action: String,
    data: JSONObject
) {
    session.action(
        suffix = "/commands",
        body = JSONObject()
            .put("action", action)
            .put("expectedRevision", data.getInt("revision"))
    )
}
