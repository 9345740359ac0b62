/*
 * Draws one alert row in a lazy list: labels for time, kind and unread state, then title and body.
 * Tapping the row opens a study view chosen by the row's kind and subject.
 */
package app.veldatia.mobile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Screen text in the app's current language. */
private val txt: StudyScreensText get() = studyScreensText

@Composable
internal fun LazyItemScope.AlertListItem(index: Int, items: List<AlertRow>, study: Study) {
    val row = items[index]
    // Only rows after the first get a rule, so separators sit between rows and never above the top
    // one.
    if (index > 0) Rule()
    Column(
        Modifier
            .fillMaxWidth()
            .clickable {
                // The branches are checked in order. A report with a subject opens its answer. A
                // correction or withdrawal opens its notice, or everything when the subject is
                // null. Any other kind, and a report with no subject, opens everything.
                when {
                    row.kind == "report" && row.subject != null -> study.openAnswer(row.subject)
                    row.kind == "correction" || row.kind == "withdrawn" -> {
                        if (row.subject != null) study.openNotice(row.subject) else study.openAll()
                    }
                    else -> study.openAll()
                }
            }
            .padding(horizontal = edge, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The first label is built from row.at, study.now and study.zone.
            Kicker(newsWhen(row.at, study.now, study.zone), color = muted)
            if (row.kind == "report") Kicker(txt.yourReport, color = muted)
            if (row.kind == "correction") Kicker(txt.correction)
            if (row.kind == "withdrawn") Kicker(txt.withdrawn)
            if (!row.read) Kicker(txt.newAlert)
        }
        Text(row.title, color = ink, style = MaterialTheme.typography.titleMedium)
        Text(row.body, color = muted, style = MaterialTheme.typography.bodyMedium)
    }
}
