/*
 * Text the institute photo needs, implemented once per language.
 */
package app.veldatia.mobile

interface InstitutePhotoText {
    val institutePhoto: String
    val enlargePhoto: String
    val reloadPhoto: String
    val close: String
}
