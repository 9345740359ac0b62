package app.veldatia.mobile

import androidx.compose.ui.graphics.Color

/** Colours for one answer option: ground, ink, ring, fill, letter and tag. */
internal class OptionLook(val ground: Color, val ink: Color, val ring: Color, val fill: Color, val letter: Color, val tag: Color)
