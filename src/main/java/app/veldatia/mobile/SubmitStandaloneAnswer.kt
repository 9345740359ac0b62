/*
 * Posts a standalone answer, the question number and choice, to the session's answers path.
 */
package app.veldatia.mobile

import org.json.JSONObject

suspend fun submitStandaloneAnswer(
    session: AssessmentSession,
    question: LiveQuestion,
    choice: Int
) {
    session.action(
        suffix = "/answers",
        body = JSONObject().put("number", question.number).put("choice", choice)
    )
}
