/*
 * Lists the five main tabs, and each tab gives its shown text through label.
 */
package app.veldatia.mobile

private val txt: DirectoryModelText get() = directoryModelText

/**
 * The main product tabs.
 */
enum class Section {
    Explore,
    Following,
    Study,
    Entries,
    Workspace;

    val label: String
        get() =
            when (this) {
                Explore -> txt.explore
                Following -> txt.following
                Study -> txt.study
                // Entries takes its text from txt.myQuizzes.
                Entries -> txt.myQuizzes
                Workspace -> txt.workspace
            }
}
