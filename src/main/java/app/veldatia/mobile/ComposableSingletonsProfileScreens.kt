/*
 * Keeps a fixed set of composable lambdas as fields of one object, each built once when the object
 * is first used and then handed to every caller as the same instance. Most take a RowScope
 * receiver, so they can only be passed where row-scoped content, such as a button's, is expected;
 * the two without a receiver fit plain composable slots. Labels come from txt, or from worded
 * given an English and a Hindi wording.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

private val txt: ProfileScreensText get() = profileScreensText

// Shared composable lambdas used by the profile screens.
object `ComposableSingletons$ProfileScreensKt` {

    internal val signOutLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = txt.signOut,
            fontWeight = FontWeight.Bold,
        )
    }

    internal val signOutAndDiscardLabel: @Composable RowScope.() -> Unit = {
        Text(text = txt.signOutAndDiscard)
    }

    internal val staySignedInLabel: @Composable RowScope.() -> Unit = {
        Text(text = txt.staySignedIn)
    }

    internal val unsentBodyText: @Composable () -> Unit = {
        Text(text = txt.unsentBody)
    }

    internal val saveDisplayNameLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = txt.saveDisplayName,
            fontWeight = FontWeight.Bold,
        )
    }

    internal val goToPracticeLabel: @Composable RowScope.() -> Unit = {
        Text(text = worded("Go to practice", "अभ्यास करें"))
    }

    internal val checkSignInAgainLabel: @Composable RowScope.() -> Unit = {
        Text(text = worded("Check sign-in again", "साइन इन की उपलब्धता जाँचें"))
    }

    internal val sendAnotherCodeLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = txt.sendAnotherCode,
            fontWeight = FontWeight.Bold,
        )
    }

    // Label depends on whether sign-in goes through WhatsApp (number) or e-mail.
    internal val changeNumberOrEmailLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = if (whatsappLogin) {
                // The check runs inside the lambda, so whatsappLogin is read each time it
                // composes, not once when the object is built.
                worded("Change number", "नंबर बदलें")
            } else {
                txt.changeEmail
            },
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Colour and size are fixed here rather than taken from the caller.
     */
    internal val shareMarkIcon: @Composable () -> Unit = {
        ProfileShareMark(Color.White, Modifier.size(22.dp))
    }
}
