package app.veldatia.mobile

// The categories and questions of the question bank.
data class QuestionBank(val categories: List<BankCategory>, val questions: List<BankEntry>)
