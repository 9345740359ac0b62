/*
 * Keeps four shared composable lambdas for the question bank: two row-scoped labels from BankText
 * and two lazy-list items that show a BankNote message.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable lambdas used by the question bank screen.
object `ComposableSingletons$QuestionBankScreenKt` {

    internal val backLabel: @Composable RowScope.() -> Unit = {
        Text(text = BankText.back)
    }

    internal val closeLabel: @Composable RowScope.() -> Unit = {
        Text(text = BankText.close)
    }

    /**
     * The LazyItemScope receiver means these can only be passed as item content inside a lazy
     * list.
     */
    internal val emptyCategoryNote: @Composable LazyItemScope.() -> Unit = {
        BankNote(BankText.emptyCategory)
    }

    internal val noMatchNote: @Composable LazyItemScope.() -> Unit = {
        BankNote(BankText.noMatch)
    }
}
