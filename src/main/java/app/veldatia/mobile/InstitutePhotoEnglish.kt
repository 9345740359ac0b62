/*
 * English wording for institute-photo labels and actions, matched by InstitutePhotoHindi under
 * InstitutePhotoText.
 */
package app.veldatia.mobile

object InstitutePhotoEnglish : InstitutePhotoText {
    override val institutePhoto = "Institute photo"
    override val enlargePhoto = "Enlarge institute photo"
    override val reloadPhoto = "Reload photo"
    override val close = "Close"
}
