/*
 * Invokes onBack for each tap detected in this pointer-input scope.
 */
package app.veldatia.mobile

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectBackTap(onBack: () -> Unit) {
    detectTapGestures(onTap = { onBack() })
}
