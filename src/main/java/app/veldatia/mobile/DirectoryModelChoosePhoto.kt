/*
 * Reads the photo at a chosen URI through the application's content resolver.
 */
package app.veldatia.mobile

import android.net.Uri

internal fun DirectoryModel.readChosenPhoto(uri: Uri): ByteArray? = readProfilePhoto(application.contentResolver, uri)
