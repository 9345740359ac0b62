/*
 * Defines reusable row-scoped composable labels whose text comes from txt, all drawn in bold, so
 * each label looks the same wherever it is used.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

private val txt: QuizScreensText get() = quizScreensText

/**
 * Only this label adds the dangerDeep color, which sets removal apart from the other labels.
 */
internal val removeQuestionLabel: @Composable (RowScope.() -> Unit) =  {
            Text(
            text = txt.removeQuestion,
            color = dangerDeep,
            fontWeight = FontWeight.Bold,
        )
    }

internal val addOptionLabel: @Composable (RowScope.() -> Unit) =  {
            Text(
            text = txt.addOption,
            fontWeight = FontWeight.Bold,
        )
    }

internal val removeLastOptionLabel: @Composable (RowScope.() -> Unit) =  {
            Text(
            text = txt.removeLastOption,
            fontWeight = FontWeight.Bold,
        )
    }

/**
 * The previous and next labels differ only in the txt property they read.
 */
internal val previousLabel: @Composable (RowScope.() -> Unit) =  {
            Text(
            text = txt.previous,
            fontWeight = FontWeight.Bold,
        )
    }

internal val nextLabel: @Composable (RowScope.() -> Unit) =  {
            Text(
            text = txt.next,
            fontWeight = FontWeight.Bold,
        )
    }
