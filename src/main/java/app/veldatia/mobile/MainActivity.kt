/*
 * Hosts the Compose UI and routes launch intents into a shared DirectoryModel. A non-null path
 * from eventPath goes to receiveLink, and the OPEN_STUDY extra calls openStudy. This runs both at
 * first creation and for each later intent delivered to the running activity.
 */
package app.veldatia.mobile

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.MaterialTheme
import androidx.lifecycle.ViewModelProvider

class MainActivity : ComponentActivity() {
    private val directory: DirectoryModel by lazy {
        ViewModelProvider(this)[DirectoryModel::class.java]
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the new intent means later reads of intent see this delivery instead of the one
        // that launched the activity.
        setIntent(intent)
        eventPath(intent.data)?.let(directory::receiveLink)
        if (intent.getBooleanExtra(EXTRA_OPEN_STUDY, false)) directory.openStudy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is skipped on restore, so recreating the activity does not replay the link, the
        // study request or the topic subscription.
        if (savedInstanceState == null) {
            followTopics(applicationContext, StudyPrefs(applicationContext).load().alerts)
            eventPath(intent.data)?.let(directory::receiveLink)
            if (intent.getBooleanExtra(EXTRA_OPEN_STUDY, false)) directory.openStudy()
        }
        enableEdgeToEdge()

        setContent {
            MaterialTheme(
                colorScheme = journalColors,
                typography = journalType,
                shapes = journalShapes,
            ) {
                DirectoryApp(directory)
            }
        }
    }
}
