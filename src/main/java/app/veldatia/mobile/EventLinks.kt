/*
 * Turns public share links into in-app routes and draws the public page of one quiz listing.
 * eventPath accepts only URIs on the fixed site origin whose path is "q/<id>" or "i/<slug>", and
 * returns "editions/<id>" or "institutes/<slug>". ShareQuiz and ShareLink build links on that same
 * origin, so a shared "q/<id>" link goes back through eventPath when the id fits its pattern.
 * PublicQuiz lays out a scrolling body above a separately scrolling action bar, and listing.phase
 * decides which sections appear.
 */
package app.veldatia.mobile

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

private val txt get() = eventLinksText

/** Maps a public share link on the site origin to an in-app route, or null if it is not one. */
fun eventPath(uri: Uri?): String? {
    val root = Uri.parse("https://veldatia.example")
    val u = uri ?: return null
    if ("https://veldatia.example".isBlank() ||
        u.scheme != root.scheme ||
        u.host != root.host ||
        u.port != root.port ||
        u.userInfo != null) return null
    val parts = u.pathSegments
    if (parts.size != 2) return null
    // For example, "/q/0123abcd-0000-4a4a-8b8b-0123456789ab" gives
    // "editions/0123abcd-0000-4a4a-8b8b-0123456789ab". Upper-case hex fails the pattern and
    // returns null.
    return when (parts[0]) {
        "q" -> parts[1].takeIf { Regex("""[a-f0-9]{8}(-[a-f0-9]{4}){3}-[a-f0-9]{12}""").matches(it) }
            ?.let { "editions/$it" }
        "i" -> parts[1].takeIf {
            // A slug has at most 64 characters and is made of lowercase alphanumeric runs joined
            // by single hyphens. "city-college" passes, while "city--college" and "-city" are
            // rejected.
            it.length <= 64 && Regex("""[a-z0-9]+(-[a-z0-9]+)*""").matches(it)
        }?.let { "institutes/$it" }
        else -> null
    }
}

@Composable
fun ShareQuiz(id: String, color: Color = Color.Unspecified) {
    // The link only maps back to an edition route when id is a lowercase UUID.
    ShareLink(txt.shareQuiz, "q/$id", color)
}

@Composable
fun ShareLink(label: String, path: String, color: Color = Color.Unspecified) {
    val context = LocalContext.current
    if ("https://veldatia.example".isBlank()) return
    // Unspecified keeps the theme's text-button colours, and any other value overrides only the
    // content colour.
    val colors = if (color == Color.Unspecified) ButtonDefaults.textButtonColors() else ButtonDefaults.textButtonColors(contentColor = color)
    // The absolute URL is built when the button is clicked, by joining the origin and path with a
    // slash.
    TextButton({ shareText(context, label, "https://veldatia.example/$path") }, colors = colors) {
        Text(label, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun PublicQuiz(model: DirectoryModel, listing: QuizListing) {
    val cancelled = listing.phase == "cancelled"
    Column(Modifier.fillMaxSize()) {
        // weight(1f) gives this scrolling body all the height left over, so the action bar below
        // always stays visible.
        Column(Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState())) {
            // A cancelled listing shows a title block and the cancellation outcome in place of
            // EventCover.
            if (cancelled) {
                Column(
                    Modifier.fillMaxWidth().padding(start = edge, top = 6.dp, end = edge, bottom = 18.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Kicker(
                        if (listing.terms.mode == "standalone") editorialText.studyAssessment else editorialText.livePlayAlong
                    )
                    Text(
                        listing.shownTitle,
                        Modifier.semantics { heading() },
                        ink,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    if (listing.institute.isNotBlank()) Text(listing.institute, color = muted, style = MaterialTheme.typography.bodyMedium)
                }
                Column(Modifier.fillMaxWidth()) { CancellationOutcome(model, listing.id) }
            } else EventCover(listing)
            // Edition results are shown only when phase is exactly "finished".
            if (listing.phase == "finished") Column(Modifier.fillMaxWidth()) { PublicEditionResults(model, listing.id) }
            Column(Modifier.fillMaxWidth()) { TermsDetails(listing.terms, listing.startsAt) }
            Spacer(Modifier.height(24.dp))
            Rule()
            Row(
                Modifier.fillMaxWidth().heightIn(min = 48.dp).padding(end = 8.dp, start = edge),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(txt.starts(quizTimeFormat().format(listing.startsAt)), Modifier.weight(1f).padding(vertical = 12.dp), color = muted, style = MaterialTheme.typography.bodySmall)
                ShareQuiz(listing.id)
            }
        }
        // The bar is capped at 144dp and scrolls on its own, so large text cannot push the body
        // out of view.
        Column(Modifier.fillMaxWidth().heightIn(max = 144.dp).verticalScroll(rememberScrollState())) {
            // The label depends on whether there is an account, and the button is disabled while
            // model.busy is true.
            ActionBar(
                if (model.account == null) txt.signInToOpenQuiz else txt.openQuiz,
                { model.openLive(listing) }, enabled = !model.busy,
                color = if (cancelled) night else blue,
            )
        }
    }
}
