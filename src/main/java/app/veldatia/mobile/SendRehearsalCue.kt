/*
 * Posts a host cue's payload, built from data's revision, to the commands path.
 */
package app.veldatia.mobile

import org.json.JSONObject

suspend fun sendRehearsalCue(
    session: AssessmentSession,
    cue: HostCue,
    data: JSONObject
) {
    session.action(
        suffix = "/commands",
        body = cue.payload(data.getInt("revision"))
    )
}
