package app.veldatia.mobile

/** One question's prompt, answer options and explanation. */
data class QuestionWords(
    val prompt: String,
    val options: List<String>,
    val explanation: String,
)
