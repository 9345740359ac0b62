/*
 * Picks the photo text through worded on every read, never caching it.
 */
package app.veldatia.mobile

val institutePhotoText: InstitutePhotoText get() = worded(InstitutePhotoEnglish, InstitutePhotoHindi)
