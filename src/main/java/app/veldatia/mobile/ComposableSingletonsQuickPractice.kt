/*
 * Defines one reusable row-scoped composable label.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * English and Hindi wording both go to worded, whose result is what gets displayed.
 */
internal val tryAgainLabel: @Composable (RowScope.() -> Unit) =  {
            Text(
            worded(
                "Try again",
                "फिर खेलें",
            )
        )
    }
