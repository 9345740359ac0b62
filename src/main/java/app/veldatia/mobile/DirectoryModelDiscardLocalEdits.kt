/*
 * Treats a successful discard of local edits as confirmed author draft writes.
 */
package app.veldatia.mobile

internal fun DirectoryModel.discardLocalEditsSucceeded() = authorDrafts.confirmWrites()
