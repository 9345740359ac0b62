package app.veldatia.mobile

// The editor's state kept together: the draft mid-edit, the index of the
// question being edited, and the terms form fields, if any.
data class QuizEdits(
        val draft: QuizDraft,
        val question: Int,
        val termsForm: Map<String, String>?,
)
