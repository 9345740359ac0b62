/*
 * Wraps the institute question-bank endpoints of Catalog.api, parses their JSON replies into bank
 * types, and holds the rules for importing bank questions into a QuizDraft. Questions are always
 * sent to the server with segmentStart blanked. On import, segmentStart comes back only when the
 * draft's single blank card is replaced. A draft holds at most 50 questions, and the search, key
 * and play checks work on a question's text.
 */
package app.veldatia.mobile

import java.util.UUID
import org.json.JSONObject

// The categories and questions of the question bank.
data class QuestionBank(val categories: List<BankCategory>, val questions: List<BankEntry>)

suspend fun Catalog.questionBank(institute: String): QuestionBank {
    val payload = api("GET", "institutes/$institute/question-bank")
    val json = JSONObject(payload)
    // getJSONArray throws JSONException when either array is missing, so a reply without
    // categories or questions fails the whole load.
    val categories = json.getJSONArray("categories")
    val questions = json.getJSONArray("questions")
    return QuestionBank(List(categories.length()) { BankCategory.from(categories.getJSONObject(it)) }, List(questions.length()) { BankEntry.from(questions.getJSONObject(it)) })
}

suspend fun Catalog.createBankCategory(institute: String, name: String): BankCategory {
    val payload = api("POST", "institutes/$institute/question-bank/categories", JSONObject().put("name", name))
    return BankCategory.from(JSONObject(payload))
}

/**
 * The request key is derived from [seed] and the request body, so identical saves send the same key.
 */
suspend fun Catalog.saveBankQuestion(institute: String, category: String, question: Question, seed: String): BankEntry {
    val path = "institutes/$institute/question-bank/questions"
    val body = JSONObject()
        .put("categoryId", category)
        .put("question", question.copy(segmentStart = "").payload())
    // The key is a name-based UUID of the seed plus the serialized body before requestKey is
    // added, so the same seed, category and question always give the same key.
    val requestKey = UUID.nameUUIDFromBytes("$seed$body".toByteArray()).toString()
    return BankEntry.from(JSONObject(api("POST", path, body.put("requestKey", requestKey))))
}

suspend fun Catalog.updateBankQuestion(institute: String, id: String, category: String, question: Question, version: Int): BankEntry {
    // version goes out with the edit, and the returned entry is parsed from the reply.
    val body = JSONObject().put("categoryId", category).put("question", question.copy(segmentStart = "").payload()).put("version", version)
    val payload = api("PUT", "institutes/$institute/question-bank/questions/$id", body)
    return BankEntry.from(JSONObject(payload))
}

private val QuizDraft.importingIntoFreshQuestion: Boolean
    get() = questions.singleOrNull()?.let { it.optionsHi.all(String::isEmpty) && it.copy(optionsHi = emptyList(), segmentStart = "") == Question() } ?: false

val QuizDraft.bankCapacity: Int
    get() = if (importingIntoFreshQuestion) 50 else 50 - questions.size

/** Appends one question, or fills the single blank card. */
fun QuizDraft.withBankQuestion(question: Question): QuizDraft? = withBankQuestions(listOf(question))

/** Imports all [items] in their order, or returns null when none are given or they do not fit. */
fun QuizDraft.withBankQuestions(items: List<Question>): QuizDraft? {
    if (items.isEmpty() || items.size > bankCapacity) return null
    val fill = importingIntoFreshQuestion
    // toList gives each imported question its own option lists, and only the first one takes over
    // the blank card's segmentStart.
    val imported = items.mapIndexed { i, it ->
        it.copy(
            options = it.options.toList(),
            optionsHi = it.optionsHi.toList(),
            segmentStart = if (fill && i == 0) this.questions.first().segmentStart else "",
        )
    }
    return copy(questions = if (fill) imported else this.questions + imported)
}

fun Question.matchesSearch(raw: String): Boolean {
    // A blank search matches every question, and other searches are case-insensitive substring
    // checks.
    val needle = raw.trim()
    return needle.isEmpty() || prompt.contains(needle, true) || promptHi.contains(needle, true) ||
        options.any { it.contains(needle, true) } || optionsHi.any { it.contains(needle, true) }
}

/** Lowercased prompt with edges trimmed and every Unicode whitespace run collapsed to one space. */
fun Question.promptKey(): String =
    prompt.trim().split(Regex("[\\s\\p{Z}]+")).joinToString(" ").lowercase()

/**
 * Each language's options must match the options count, be non-blank and at most 160 code points,
 * and stay distinct after trimming and lowercasing, so "Paris" and " paris" fail.
 */
private fun List<String>.readyForPlay(question: Question): Boolean =
    size == question.options.size && all { it.isNotBlank() && it.codePointCount(0, it.length) <= 160 } &&
        map { it.trim().lowercase() }.distinct().size == size

/** Checks text lengths, options and the correct index; [timed] also requires 1 to 600 seconds. */
fun Question.readyForPlay(timed: Boolean): Boolean =
    listOf(prompt, promptHi).all { it.isNotBlank() && it.codePointCount(0, it.length) <= 400 } &&
        listOf(explanation, explanationHi).all { it.codePointCount(0, it.length) <= 800 } &&
        options.size in 2..6 && options.readyForPlay(this) && optionsHi.readyForPlay(this) &&
        correct in options.indices &&
        (!timed || seconds.toIntOrNull()?.let { it in 1..600 } == true) &&
        explanation.isBlank() == explanationHi.isBlank()
