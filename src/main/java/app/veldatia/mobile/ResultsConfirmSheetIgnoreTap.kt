/*
 * Runs tap detection with an empty handler, for surfaces where a tap must do nothing.
 */
package app.veldatia.mobile

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

// Consumes taps without acting on them.
internal suspend fun PointerInputScope.detectIgnoredTap() {
    detectTapGestures(onTap = { })
}
