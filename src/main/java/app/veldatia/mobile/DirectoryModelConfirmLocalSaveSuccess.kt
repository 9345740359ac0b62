/*
 * Marks a local save as succeeded by confirming author draft writes.
 */
package app.veldatia.mobile

internal fun DirectoryModel.confirmLocalSaveSucceeded() = authorDrafts.confirmWrites()
