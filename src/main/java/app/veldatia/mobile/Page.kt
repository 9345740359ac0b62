/*
 * Names the app's pages as enum constants, from the public quiz to live.
 */
package app.veldatia.mobile

enum class Page { PublicQuiz, List, Detail, Edit, Preview, Account, QuizEdit, QuizPreview, Live }
