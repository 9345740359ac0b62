/*
 * Holds the button and dialog texts for blocking, reporting and account deletion as composable
 * lambdas stored once in an object, so every call site reuses the same instance. Each one hands an
 * English and a Hindi string to worded and shows the result with Text. The RowScope receivers let
 * these lambdas serve as Material3 button content.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsAccountSafety {
    val unblockAllLabel: @Composable (RowScope.() -> Unit) =
        { Text(worded("Unblock all institutes on this device",
            "इस फ़ोन पर सभी संस्थानों को अनब्लॉक करें"
        )) }

    /**
     * The error color is read from MaterialTheme when the lambda runs, so it follows whichever
     * theme wraps the button.
     */
    val deleteAccountLabel: @Composable (RowScope.() -> Unit) =
        { Text(worded("Delete account and data", "खाता और डेटा हटाएँ"), color = MaterialTheme.colorScheme.error) }

    val reportLabel: @Composable (RowScope.() -> Unit) =
        { Text(worded("Report institute or content",
            "संस्थान या सामग्री की शिकायत करें"
        )) }

    val blockInstituteLabel: @Composable (RowScope.() -> Unit) =
        { Text(worded("Block institute", "संस्थान को ब्लॉक करें")) }

    /**
     * Unlike the labels, this lambda has no receiver, so it fits plain slots such as a dialog's
     * text rather than button content.
     */
    val hideDialogText: @Composable (() -> Unit) =
        { Text(worded("Hide this institute and its quizzes on this device? Unblock from Account.",
            "इस फ़ोन पर संस्थान और उसके क्विज़ छिपाएँ? खाते से अनब्लॉक कर सकते हैं।"
        )) }

    val blockLabel: @Composable (RowScope.() -> Unit) =
        { Text(worded("Block", "ब्लॉक करें")) }

    val cancelLabel: @Composable (RowScope.() -> Unit) =
        { Text(worded("Cancel", "रद्द करें")) }

    val deletionDetailsLabel: @Composable (RowScope.() -> Unit) =
        { Text(worded("Deletion details", "विवरण देखें")) }

    val reportPromptText: @Composable (() -> Unit) =
        { Text(worded("What happened? Include the quiz title.", "क्या हुआ? क्विज़ का नाम भी लिखें।")) }

    val dialogCancelLabel: @Composable (RowScope.() -> Unit) = {
        Text(worded("Cancel", "रद्द करें"))
    }
}
