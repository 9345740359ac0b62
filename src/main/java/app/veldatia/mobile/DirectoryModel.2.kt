/*
 * Gives the directory text; saysChanged is true when the message contains "changed" in any case or
 * equals either Hindi conflict string.
 */
package app.veldatia.mobile

private val txt: DirectoryModelText get() = getDirectoryModelText()

internal fun ApiFailure.saysChanged(): Boolean =
    message?.contains("changed", ignoreCase = true) == true ||
        message == CatalogHindi.accountChanged ||
        message == DirectoryModelHindi.serverDraftChanged
