/*
 * The theme under the lower-case names the screens read. They stand in a file of their own: in
 * Editorial.kt beside Ink, Paper, Edge and the rest, `ink` and `Ink` would both compile to the
 * same JVM method, getInk().
 */
package app.veldatia.mobile

// The screens read the palette under these lower-case names.
internal val paper = Paper
internal val ink = Ink
internal val blue = Blue
internal val blueDeep = BlueDeep
internal val blueWash = BlueWash
internal val amber = Amber
internal val amberInk = AmberInk
internal val amberWash = AmberWash
internal val muted = Muted
internal val faint = Faint
internal val line = Line
internal val fill = Fill
internal val night = Night
internal val nightLine = NightLine
internal val nightMuted = NightMuted
internal val success = Success
internal val sage = Sage
internal val danger = Danger
internal val dangerDeep = DangerDeep

/** The horizontal inset of page content, as the screens read it. */
internal val edge = Edge

// The theme's colour scheme and shapes as the screens read them.
internal val journalColors = JournalColors
internal val journalShapes = JournalShapes
internal val controlShape = ControlShape
internal val panelShape = PanelShape
internal val formShape = FormShape
