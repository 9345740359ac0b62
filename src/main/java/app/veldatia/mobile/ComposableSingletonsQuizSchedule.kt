/*
 * Defines one reusable row-scoped composable label for choosing a date and time.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The text comes from worded, given the English wording first and then the Hindi.
 */
internal val pickDateTimeLabel: @Composable (RowScope.() -> Unit) =  {
            Text(
            worded(
                "Pick date & time",
                "तारीख और समय चुनें",
            )
        )
    }
