/*
 * Renders the body of an institute's profile in two modes: a preview and the live profile. The
 * isPreview flag, with isOrganizer, isFollowing and hasPhoto, decides which pieces appear and
 * where they sit. The photo is a wide banner above the masthead in preview and a small tile inside
 * it live, and the description moves the same way. DirectoryModel's detailLoaded, quizzes and busy
 * values decide where the quizzes section goes and whether band taps are enabled. Taps call back
 * into model.edit and model.follow.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Detail body of an institute's profile: the preview header, the masthead with the
// identity block and the follow or edit band, the quizzes and the closing sections.
@Composable
private fun ColumnScope.DetailContent(
    isPreview: Boolean,
    institute: Institute,
    hasPhoto: Boolean,
    model: DirectoryModel,
    photoBytes: ByteArray?,
    isOrganizer: Boolean,
    isFollowing: Boolean
) {
    // Preview header: a progress indicator at position 3, then a note whose wording depends on
    // whether the institute is already published.
    if (isPreview) {
        InstituteProgress(current = 3, label = txt.profilePreview)
        Text(
            txt.previewNote(institute.published),
            modifier = Modifier.fillMaxWidth().background(blueWash)
                .padding(horizontal = edge, vertical = 14.dp),
            color = ink,
            style = MaterialTheme.typography.bodyMedium
        )
    }
    // In preview the photo spans the full width at 140dp above the masthead and prefers the
    // caller's photoBytes. The live profile shows a small tile inside the masthead instead.
    if (hasPhoto && isPreview) {
        InstitutePhoto(
            model,
            institute,
            Modifier.fillMaxWidth().height(140.dp),
            preferredBytes = photoBytes,
            leadingBar = true
        )
    }
    // Dark masthead of the profile.
    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(panelShape)
            .background(night)
    ) {
        // Only a published institute viewed live counts as public. Only then is the share button
        // shown, and the end padding drops from 14dp to 4dp to leave it room.
        val isPublicProfile = !isPreview && institute.published
        Column(
            modifier = Modifier.fillMaxWidth().padding(
                start = 14.dp,
                end = if (isPublicProfile) 4.dp else 14.dp,
                top = 18.dp,
                bottom = if (isPreview) 16.dp else 22.dp
            ),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Used only for the fallback avatar. The photo tile below is sized at 48dp.
            val avatarSize = 46.dp
            Row(
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Three cases: live with a photo shows the tile with no preferred bytes, unlike
                // the preview banner. Preview with a photo shows nothing here because the banner
                // is already drawn. No photo shows the avatar in either mode.
                if (hasPhoto && !isPreview) {
                    // The logo sits on a rounded paper tile.
                    InstitutePhoto(
                        model,
                        institute,
                        Modifier.size(48.dp).clip(controlShape).background(paper),
                        preferredBytes = null,
                        leadingBar = true
                    )
                } else if (!hasPhoto) {
                    InstituteAvatar(institute, Modifier.size(avatarSize).border(1.dp, nightMuted, controlShape))
                }
                // weight(1f) gives the name column all leftover width, so the share button ends up
                // at the row's end.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    if (!isPreview) {
                        // The draft label outranks the organizer label, so an organizer viewing an
                        // unpublished institute sees the draft label.
                        val kicker = if (!institute.published) txt.privateDraft
                            else if (isOrganizer) worded("Organizer workspace", "आयोजक का वर्कस्पेस")
                            else txt.instituteProfile
                        ProfileKicker(kicker, blueWash)
                    }
                    Text(
                        institute.name,
                        modifier = Modifier.semantics { heading() },
                        color = Color.White,
                        style = MaterialTheme.typography.titleLarge
                    )
                    // The slug is shown with an @ prefix. The same slug builds the share path,
                    // e.g. slug "abc" gives "i/abc".
                    Text("@${institute.slug}", color = blueWash, style = MaterialTheme.typography.bodyMedium)
                }
                if (isPublicProfile) {
                    ProfileShareButton(txt.shareInstitute, "i/${institute.slug}")
                }
            }
            // At most three competitions are shown, each mapped through examName and joined with a
            // middle dot. Five competitions yield three names.
            if (!isPreview && institute.competitions.isNotEmpty()) {
                Text(
                    institute.competitions.take(3).joinToString(" · ", transform = ::examName),
                    color = amber,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // Organizers never get the description on the masthead. Theirs appears under the About
            // heading below.
            if (!isPreview && !isOrganizer && institute.description.isNotBlank()) {
                // The description stands on the dark masthead.
                Text(
                    institute.description,
                    modifier = Modifier.padding(end = if (isPublicProfile) 12.dp else 0.dp),
                    color = Color.White, style = MaterialTheme.typography.bodyLarge.copy(fontSize = 15.sp, lineHeight = 23.sp)
                )
            }
        }
        // Follow or edit action band.
        if (!isPreview) {
            // Organizers get the edit band, labelled as resuming when the model reports pending
            // profile edits. Followers get an unfollow band in nightLine, and everyone else gets a
            // follow band with a hint. Follow and unfollow both call model.follow, and isFollowing
            // only picks the label. Every band is disabled while model.busy is true.
            if (isOrganizer) {
                InstituteBandBar(
                    if (model.hasProfileEdits(institute)) txt.resumeProfileChanges else txt.editProfile,
                    null,
                    amber,
                    ink,
                    enabled = !model.busy, isPrimary = true
                ) { model.edit(institute) }
            } else if (isFollowing) {
                InstituteBandBar(
                    txt.unfollowInstitute,
                    null,
                    nightLine,
                    Color.White,
                    enabled = !model.busy
                ) { model.follow(institute) }
            } else {
                InstituteBandBar(
                    txt.followInstitute,
                    txt.followHint,
                    amber,
                    ink,
                    enabled = !model.busy
                ) { model.follow(institute) }
            }
        }
    }
    // In preview the description sits below the masthead in ink rather than inside it.
    if (isPreview && institute.description.isNotBlank()) {
        Text(
            institute.description,
            modifier = Modifier.padding(horizontal = edge, vertical = 16.dp),
            color = ink, style = MaterialTheme.typography.bodyLarge.copy(fontSize = 15.sp, lineHeight = 23.sp)
        )
    }
    // The quizzes section is placed here for organizers always, and for others while details are
    // unloaded or the list is non-empty. A non-organizer with a loaded, empty list skips this and
    // gets the quizzes row after the facts instead.
    if (!isPreview && (isOrganizer || !model.detailLoaded || model.quizzes.isNotEmpty())) {
        // The count shows only once details are loaded and the institute is published, e.g. 4
        // quizzes gives "4 published".
        val quizzesCount = if (model.detailLoaded && institute.published) {
            worded("${model.quizzes.size} published", "${model.quizzes.size} प्रकाशित")
        } else null
        SectionHeading(txt.quizzes, trailing = quizzesCount)
        Column(modifier = Modifier.fillMaxWidth()) {
            QuizSection(model, institute, isOrganizer)
        }
        SectionGap()
        SectionHeading(worded("About the institute", "संस्थान के बारे में"))
        // Organizers read the description here, since the masthead left it out for them.
        if (isOrganizer && institute.description.isNotBlank()) {
            Text(
                institute.description,
                modifier = Modifier.padding(horizontal = edge, vertical = 10.dp),
                color = ink
            )
        }
    }
    // In preview a rule separates the description from the profile details.
    if (isPreview) Rule()
    Column(modifier = Modifier.fillMaxWidth()) {
        ProfileDetails(institute)
    }
    // The contact row appears only for a non-blank email. The time zone row always shows and
    // closes the list without a divider.
    if (institute.contactEmail.isNotBlank()) FactRow(txt.publicContact, institute.contactEmail)
    FactRow(txt.timeZone, institute.timeZone, showDivider = false)
    if (!isPreview) {
        SectionGap()
        // The quizzes row appears here instead when the loaded list is empty.
        if (!isOrganizer && model.detailLoaded && model.quizzes.isEmpty()) {
            SectionHeading(txt.quizzes)
            QuizSection(model, institute, false)
        }
        // Winner announcements appear only for published institutes. The publisher safety block
        // also requires a viewer who is not the organizer.
        if (institute.published) Column(modifier = Modifier.fillMaxWidth()) {
            InstituteWinnerAnnouncements(model, institute.slug)
        }
        if (!isOrganizer && institute.published) PublisherSafety(model, institute)
        // The commerce panel is for organizers only, and is hidden whenever whatsappLogin is set.
        if (isOrganizer && !whatsappLogin) {
            SectionGap()
            Column(modifier = Modifier.fillMaxWidth()) {
                CommercePanel(model, institute.id)
            }
        }
        // Bottom space closes the live profile.
        Spacer(Modifier.height(24.dp))
    }
}
