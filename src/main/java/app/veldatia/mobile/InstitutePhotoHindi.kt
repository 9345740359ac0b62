/*
 * Hindi wording for the institute-photo label and its enlarge, reload and close actions.
 */
package app.veldatia.mobile

object InstitutePhotoHindi : InstitutePhotoText {
    override val institutePhoto = "संस्थान की फ़ोटो"
    override val enlargePhoto = "संस्थान की फ़ोटो बड़ी करें"
    override val reloadPhoto = "फ़ोटो फिर लोड करें"
    override val close = "बंद करें"
}
