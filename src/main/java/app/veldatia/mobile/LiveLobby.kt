/*
 * Draws the lobby screen for a live quiz room: a status badge, a title block, a countdown panel
 * and two schedule facts. LiveLobby turns remainingMillis into one LobbyTime and passes it down,
 * along with the room and the connected flag, so every part reads the same state within a
 * recomposition. The connected flag and countdown.waiting choose the heading, captions, digit
 * colour and first-question cue, always with a lost connection taking priority. The host flag
 * switches between organizer and player wording and gives hosts a smaller clock. The only state
 * kept across recompositions is the entry animation state, one roll animation per clock cell and
 * the cached date formatter.
 */
package app.veldatia.mobile

import android.text.format.DateFormat
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.ZoneId

/**
 * A getter rather than a stored value, so every use of txt reads liveLobbyText again instead of
 * keeping the first value it saw.
 */
private val txt: LiveLobbyText
    get() = liveLobbyText

@Composable
fun LiveLobby(room: LiveRoom, remainingMillis: Long, connected: Boolean) {
    // Computed once per recomposition; its waiting flag drives the heading, the caption, the digit
    // colour and the cue in ScheduleAndCue.
    val countdown = LobbyTime.from(remainingMillis)
    // The entry animation runs once per room.
    val entered = remember(room.id) {
        // The state starts invisible with a visible target, so AnimatedVisibility plays the enter
        // transition on first composition. Because it is keyed on room.id, a new room gets a fresh
        // state and replays the transition, while recompositions for the same room keep the
        // finished one.
        MutableTransitionState(false).apply { targetState = true }
    }
    // Content slides up by a thirty-second of its own height while it fades in; for content 640px
    // tall that is a 20px rise.
    AnimatedVisibility(
        visibleState = entered,
        enter = fadeIn(tween(280)) +
            slideInVertically(tween(320, easing = FastOutSlowInEasing)) { it / 32 },
    ) {
    Column(Modifier.fillMaxWidth().background(Night)) {
        Box(Modifier.fillMaxWidth()) {
            // Hosts see the entry count and players see a confirmation; the badge is pinned to the
            // top-left of a full-width box.
            LobbyBadge(
                label = if (room.host) txt.enrolled(room.entryCount) else txt.entryConfirmed,
                host = room.host,
                connected = connected,
                Modifier.align(Alignment.TopStart),
            )
        }
        Column(
            Modifier.fillMaxWidth().padding(start = Edge, top = 18.dp, end = Edge, bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            PlayEyebrow(if (room.host) txt.hostConsole else txt.livePlayAlong, Amber)
            Text(
                room.shownTitle,
                Modifier.semantics { heading() },
                color = Color.White,
                style = MaterialTheme.typography.headlineSmall,
            )
            // listOfNotNull drops a blank institute name, so the line then shows only the question
            // count with no leading separator.
            Text(
                listOfNotNull(
                    room.instituteName.takeIf { it.isNotBlank() },
                    txt.questionCount(room.total),
                ).joinToString(" · "),
                color = NightMuted,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // Branch order sets priority: a lost connection overrides everything, so a disconnected
        // player before the start sees reconnecting instead of the countdown heading.
        val heroTitle = when {
            !connected        -> txt.reconnecting
            countdown.waiting -> txt.startsIn
            room.host         -> txt.readyToStart
            else              -> txt.waitingForOrganizer
        }
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 4.dp)
                .background(NightLine.copy(alpha = .55f), panelShape),
        ) {
            FlowRow(
                Modifier.fillMaxWidth().padding(start = Edge, top = 14.dp, end = Edge),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalArrangement = Arrangement.spacedBy(2.dp),
                itemVerticalAlignment = Alignment.Bottom,
            ) {
                Text(
                    heroTitle,
                    modifier = Modifier.padding(end = 12.dp).animateContentSize().semantics {
                        // A polite live region lets screen readers announce heading changes, such
                        // as the switch to reconnecting, without cutting off current speech.
                        liveRegion = LiveRegionMode.Polite
                    },
                    color = Color.White,
                    style = MaterialTheme.typography.headlineSmall,
                )
                // The caption shows once the start has passed or whenever offline; when offline
                // before the start, takeUnless gives null and untilScheduledStart is shown
                // instead.
                if (!countdown.waiting || !connected) {
                    Text(
                        txt.sinceScheduledStart.takeUnless { countdown.waiting }
                            ?: txt.untilScheduledStart,
                        color = NightMuted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            ClockReadout(
                countdown,
                digit = when {
                    // Uses the same priority as heroTitle: muted while offline, amber while
                    // counting down, white after the start.
                    !connected -> NightMuted
                    countdown.waiting -> Amber
                    else -> Color.White
                },
                largest = if (room.host) 60.dp else 74.dp,
            )
        }
        ScheduleAndCue(room, connected, countdown.waiting)
    }
    }
}

@Composable private fun LobbyBadge(label: String, host: Boolean, connected: Boolean, modifier: Modifier = Modifier) {
    Row(
        modifier.background(Night)
            .padding(start = 12.dp, top = 8.dp, end = 14.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val dot = if (connected) SuccessOnNight else Amber
        Box(Modifier.size(18.dp).background(dot, CircleShape), contentAlignment = Alignment.Center) {
            Canvas(Modifier.size(10.dp)) {
                // Hosts get a filled dot whose radius is 22% of the 10dp canvas's smaller side,
                // about 2.2dp. Players get a tick drawn from fractional coordinates, so it scales
                // with the canvas.
                if (host) drawCircle(Night, size.minDimension * .22f)
                else {
                    val check = Path().apply {
                        moveTo(size.width * .09f, size.height * .52f)
                        lineTo(size.width * .39f, size.height * .79f)
                        lineTo(size.width * .91f, size.height * .20f)
                    }
                    drawPath(check, Night, style = Stroke(2.dp.toPx(), cap = StrokeCap.Round))
                }
            }
        }
        Text(label, color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
    }
}

@Composable private fun ClockReadout(clock: LobbyTime, digit: Color, largest: Dp) {
    // The whole readout is replaced for accessibility by this one description, so screen readers
    // hear it instead of each digit and label.
    val spoken = txt.clockSpoken(clock)
    val units = buildList {
        // At 100 hours or more, hours split into days plus remainder: 130 hours shows 5 days and
        // 10 hours. At 99 or fewer, there is no days cell and the full hour count is shown.
        if (clock.hours >= 100) add(txt.days to clock.hours / 24)
        add(txt.hours to if (clock.hours >= 100) clock.hours % 24 else clock.hours)
        add(txt.minutes to clock.minutes)
        add(txt.seconds to clock.seconds)
    }
    BoxWithConstraints(Modifier.fillMaxWidth().clearAndSetSemantics { contentDescription = spoken }) {
        // Split the units into rows of two when each would get less than 88dp.
        val rows = if (maxWidth / units.size < 88.dp) units.chunked(2) else listOf(units)
        // Counts characters in the widest value after zero-padding to two: 5 becomes "05" (2) and
        // 120 stays 3.
        val maxDigits = units.maxOf { it.second.toString().padStart(2, '0').length }
        // The first row has the most cells, so its cell width sets one digit size for every row.
        // Start padding and 10dp are subtracted, the result is divided by 0.62 per character, and
        // it is capped at largest. For example, a 160dp cell showing two digits gets (160 - Edge -
        // 10) / 1.24.
        val digitSize = minOf(largest, (maxWidth / rows.first().size - Edge - 10.dp) / (maxDigits * .62f))
        // Converted with the current density so fontSize and lineHeight match the dp budget; equal
        // values keep the digit line tight.
        val digitSp = with(LocalDensity.current) { digitSize.toSp() }
        Column {
            rows.forEachIndexed { rowIndex, row ->
                if (rowIndex > 0) HorizontalDivider(color = NightLine)
                Row(
                    Modifier.fillMaxWidth().height(IntrinsicSize.Min).padding(top = 6.dp, bottom = 14.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    row.forEachIndexed { index, (label, value) ->
                        if (index > 0) Box(Modifier.width(1.dp).fillMaxHeight().background(NightLine))
                        Column(
                            Modifier.weight(1f).padding(start = Edge),
                            verticalArrangement = Arrangement.spacedBy(2.dp),
                        ) {
                            // Animates the digit vertically each time the value changes.
                            val rollLine = remember { Animatable(0f) }
                            // Keyed on value, so the animation restarts on each change. The offset
                            // is read inside graphicsLayer, so each frame updates the layer
                            // without recomposing the Text.
                            LaunchedEffect(value) { animateTickOffset(rollLine) }
                            Text(
                                value.toString().padStart(2, '0'),
                                Modifier.graphicsLayer { translationY = rollLine.value.dp.toPx() },
                                color = digit, maxLines = 1,
                                style = MaterialTheme.typography.displayLarge.copy(
                                    fontSize = digitSp, lineHeight = digitSp,
                                    fontFeatureSettings = "tnum",
                                ),
                            )
                            Text(
                                label.uppercase(),
                                color = NightMuted, letterSpacing = spacingFor(label, 1.2.sp),
                                style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp),
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable private fun ScheduleAndCue(room: LiveRoom, connected: Boolean, beforeStart: Boolean) {
    val context = LocalContext.current
    // Uses the first locale in the device configuration's list.
    val locale = textLocale(LocalConfiguration.current.locales[0])
    // Follows the device's 12- or 24-hour setting; uuuu is the java.time year field and z appends
    // the zone name.
    val pattern = if (DateFormat.is24HourFormat(context)) "EEE, d MMM uuuu · HH:mm z"
    else "EEE, d MMM uuuu · h:mm a z"
    // Read on every composition; if the zone changes, the remember key below rebuilds the
    // formatter.
    val zone = ZoneId.systemDefault()
    // The formatter is rebuilt only when locale, pattern or zone change.
    val formatter = remember(locale, pattern, zone) { zonedTimeFormat(pattern, locale, zone) }
    Column(Modifier.fillMaxWidth()) {
        // With valueLeads set, the muted label sits above the emphasised date.
        LobbyFact(txt.scheduledStart, formatter.format(room.startsAt), JournalGlyph.Calendar, true)
        HorizontalDivider(color = NightLine)
        // Follows heroTitle's priority: offline first, then the host before and after the start,
        // then players.
        val firstCue = when {
            !connected -> txt.checksWhenConnectionReturns
            room.host && beforeStart -> txt.hostOpensAtScheduledTime
            room.host -> txt.hostOpensWhenReady
            else -> txt.appearsWhenOrganizerOpens
        }
        LobbyFact(txt.firstQuestionOf(room.total), firstCue, JournalGlyph.Ticket, false)
    }
}

@Composable private fun LobbyFact(label: String, value: String, icon: JournalGlyph, valueLeads: Boolean) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = Edge, vertical = 16.dp)
            .semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        JournalIcon(icon, Amber, Modifier.padding(top = 2.dp).size(22.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            val fact = MaterialTheme.typography.bodyMedium.copy(fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            // valueLeads chooses which line gets the white, semibold style and which gets the
            // muted one.
            if (valueLeads) {
                Text(label, color = NightMuted, style = MaterialTheme.typography.labelMedium)
                Text(value, color = Color.White, style = fact)
            } else {
                Text(label, color = Color.White, style = fact)
                Text(value, color = NightMuted, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
