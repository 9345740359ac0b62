/*
 * Renders an institute's detail as an authoring preview with a header or as a plain profile page,
 * both sharing one content block.
 */
package app.veldatia.mobile

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import java.util.Locale

private val txt get() = profileScreensText

@Composable
fun Detail(model: DirectoryModel, item: Institute, preview: Boolean = false) {
    // With no signed-in account the null-safe chain yields null, so both flags are false.
    val managing = model.account?.managed?.any { it.id == item.id } == true
    val following = model.account?.following?.any { it.id == item.id } == true
    // While previewing an edit, a pending photo change takes precedence over the stored photo tag.
    val photoChange = if (preview) model.photoChange else null
    // A non-null but empty pending change means no photo, even if a stored tag exists.
    val hasPhoto = if (photoChange != null) photoChange.isNotEmpty() else item.photoTag.isNotEmpty()
    val content: @Composable ColumnScope.() -> Unit = {
        DetailContent(preview, item, hasPhoto, model, photoChange, managing, following)
    }
    if (preview) {
        AuthoringPage({ detailFoot(item, model) }, content = content)
    } else {
        ProfilePage(content = content)
    }
}

/**
 * The footer of the institute's detail: publish (or save changes to) the profile, or continue
 * editing, which goes back to the editor.
 */
val detailFoot: @Composable (Institute, DirectoryModel) -> Unit = { institute, m ->
    AuthoringFoot(
        if (institute.published) txt.saveProfileChanges else txt.publishProfile,
        remember(m) { { m.save(publish = true) } },
        !m.busy,
        txt.continueEditing,
        remember(m) { { m.back() } },
        !m.busy,
    )
}

/*
 * Renders the body of an institute's profile in two modes: a preview and the live profile. The
 * isPreview flag, with isOrganizer, isFollowing and hasPhoto, decides which pieces appear and
 * where they sit. The photo is a wide banner above the masthead in preview and a small tile inside
 * it live, and the description moves the same way. DirectoryModel's detailLoaded, quizzes and busy
 * values decide where the quizzes section goes and whether band taps are enabled. Taps call back
 * into model.edit and model.follow.
 */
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
        InstituteProgress(3, txt.profilePreview)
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
            change = photoBytes,
            expandable = true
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
                        change = null,
                        expandable = true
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
                    enabled = !model.busy, arrow = true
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

/*
 * Renders the account tab as one composable that chooses among three states from the model: a
 * signed-in profile, a practice offer while sign-in is paused with no code pending, and a two-step
 * sign-in form. The form's step comes from model.challenge: when it is empty the form collects an
 * email or WhatsApp number, and when it is not the user enters the six-digit code. The typed
 * address lives in model.email, while the code and the terms checkbox are local saveable state
 * that gate submission. Actions go through model methods, and most controls are disabled while
 * model.busy is set. When whatsappLogin is set, the account safety section is always appended
 * after whichever state is shown.
 */
@Composable
fun AccountScreen(model:DirectoryModel){val account=model.account
// Saveable so a ticked box survives configuration changes. It is read both when sending the number
// and when verifying the code.
var termsAccepted by rememberSaveable{mutableStateOf(false)}
// Holds only digits, at most six, because the field's onChange filters every edit before storing
// it.
var code by rememberSaveable{mutableStateOf("")}
ProfilePage{
when{
// Signed in: title with sign-out, account counts, display name editor, then settings.
account!=null->{Row(Modifier.fillMaxWidth().padding(start=edge,top=10.dp,end=8.dp,bottom=22.dp),Arrangement.spacedBy(8.dp),Alignment.CenterVertically){PageTitle(txt.yourAccount,Modifier.weight(1f));TextButton({model.signOut()},enabled=!model.busy){Text(txt.signOut)}}
// Ratings not yet sent: ask before signing out.
model.unsentRatings?.let{unsent->AlertDialog(onDismissRequest=model::keepSignedIn,confirmButton={TextButton({model.signOut(true)}){Text(txt.signOutAndDiscard)}},dismissButton={TextButton(model::keepSignedIn){Text(txt.staySignedIn)}},title={Text(txt.unsentRatings(unsent))},text={Text(txt.unsentBody)})}
// What the account holds, as plain numbers: enrolments and follows.
Row(Modifier.fillMaxWidth().padding(horizontal=edge).background(fill,panelShape).padding(14.dp),Arrangement.spacedBy(12.dp),Alignment.Top){listOf(worded("Enrolled","रजिस्ट्रेशन")to account.entries.size,worded("Following","फ़ॉलो")to account.following.size).forEach{(label,count)->Column(Modifier.weight(1f).semantics(mergeDescendants=true){},Arrangement.Top,Alignment.Start){Text(count.toString(),style=MaterialTheme.typography.headlineSmall,color=blueDeep);Text(label,style=MaterialTheme.typography.bodyMedium,color=muted)}}}
// When whatsappLogin is set, account.email is shown under a WhatsApp number label, so the same
// field carries the number.
ProfileStackedFact(if(whatsappLogin)worded("WhatsApp number","WhatsApp नंबर") else txt.signInEmail,account.email,false,true)
// Name editor inline, no separate screen.
var draft by rememberSaveable(account.email,account.displayName){mutableStateOf(account.displayName)}
// The draft is keyed on account.email and displayName, so a successful rename or a different
// account reseeds it from the stored name. The draft reaches rename untrimmed, but Save compares
// the trimmed text, so "Ana " against a stored "Ana" keeps Save disabled.
Field(txt.displayName,draft,onChange={draft=it})
// Save stays disabled until the name is non-blank and actually changed.
Row(Modifier.fillMaxWidth().heightIn(min=56.dp).padding(start=edge,end=8.dp),Arrangement.End,Alignment.CenterVertically){TextButton({model.updateName(draft)},enabled=!model.busy&&draft.isNotBlank()&&draft.trim()!=account.displayName){Text(txt.saveDisplayName)}}
SectionGap()
// The commerce panel appears only when whatsappLogin is off. The result notices and language
// choice are shown in every signed-in case.
if(!whatsappLogin)Column(Modifier.fillMaxWidth(),Arrangement.Top,Alignment.Start){CommercePanel(model)}
SectionGap()
Column(Modifier.fillMaxWidth(),Arrangement.Top,Alignment.Start){ResultNoticeInbox(model)}
SectionGap()
LanguageChoice()
}
// Sign-in paused and no code pending: offer practice instead.
model.catalog.signInPaused&&model.challenge.isEmpty()->{Column(Modifier.fillMaxWidth().padding(edge),Arrangement.spacedBy(14.dp),Alignment.Start){JournalMark(Modifier.size(48.dp));Text(worded("Practise without an account","बिना खाते के अभ्यास करें"),style=MaterialTheme.typography.headlineSmall,color=ink);Text(worded("WhatsApp sign-in is temporarily unavailable. You can still try Quick practice on the home screen.","अभी WhatsApp से साइन इन उपलब्ध नहीं है। आप होम स्क्रीन पर अभ्यास क्विज़ खेल सकते हैं।"),style=MaterialTheme.typography.bodyLarge,color=muted);Button({model.navigate(Section.Explore)},enabled=!model.busy){Text(worded("Start quick practice","अभ्यास क्विज़ शुरू करें"))};TextButton(onClick={model.reload()},enabled=!model.busy){Text(worded("Check again","फिर जाँचें"))}}
LanguageChoice()
}
else->{
// The step switch: a non-empty challenge means a code was requested. For example, with
// whatsappLogin set, terms ticked and code "12345", Continue stays off. The sixth digit enables
// it, and submitting then calls verify.
val verifying=model.challenge.isNotEmpty()
// Demo mode needs both whatsappLogin and demoNumber accepting the current model.email. It
// therefore holds in both steps.
val demoLogin=whatsappLogin&&demoNumber(model.email)
// Continue is enabled only once the form is complete.
val canContinue=!model.busy&&(!whatsappLogin||termsAccepted)&&if(verifying)code.length==6 else model.email.isNotBlank()
// Submit action shared by the keyboard and the action bar.
val submit=remember(canContinue,verifying,model,code){{if(canContinue){if(verifying)model.verify(code) else model.sendCode()}}}
Column(Modifier.fillMaxWidth().padding(start=edge,top=12.dp,end=edge,bottom=16.dp),Arrangement.spacedBy(10.dp),Alignment.Start){
// The step label depends on both the login kind and the step. When an institute setup and a quiz
// are both pending, the kicker shows the institute. requireNotNull cannot fail here, because that
// branch is reached only when quiz is non-null.
val institute=model.startInstituteAfterSignIn;val quiz=model.joiningQuiz;StatusLabel(when{whatsappLogin&&verifying->worded("2 of 2  ·  Verify number","2 / 2  ·  नंबर सत्यापन")
whatsappLogin->worded("1 of 2  ·  WhatsApp","1 / 2  ·  WhatsApp")
verifying->worded("2 of 2  ·  Verify email","2 / 2  ·  ईमेल सत्यापन")
else->worded("1 of 2  ·  Email","1 / 2  ·  ईमेल")
});if(institute||quiz!=null)Kicker(if(institute)worded("Institute setup","संस्थान सेटअप") else requireNotNull(quiz))
// Order matters: the demo title is checked before the generic WhatsApp one, so a demo number never
// sees "Check WhatsApp".
PageTitle(when{demoLogin&&verifying->worded("Enter demo code","डेमो कोड डालें")
verifying&&whatsappLogin->worded("Check WhatsApp","WhatsApp देखें")
verifying->txt.checkYourEmail
else->txt.signIn})
// Demo text comes first, so it replaces even the "code sent to" line during verification. For the
// other cases, institute setup outranks a pending quiz.
Text(when{demoLogin->worded("Use the reusable six-digit demo code. No WhatsApp message will be sent. Use sample details only.","छह अंकों का डेमो कोड डालें। WhatsApp संदेश नहीं आएगा। केवल उदाहरण के लिए जानकारी डालें।")
verifying->txt.enterCodeSentTo(model.email.trim())
whatsappLogin&&institute->worded("Enter your WhatsApp number to set up your institute. QuizBot will send a six-digit code for Quiz Arena.","अपना संस्थान बनाने के लिए WhatsApp नंबर डालें। QuizBot से क्विज़ एरीना का छह अंकों का कोड मिलेगा।")
whatsappLogin&&quiz!=null->worded("Enter your WhatsApp number. Use the six-digit code from QuizBot to return to this quiz.","WhatsApp नंबर डालें। क्विज़ पर लौटने के लिए QuizBot से मिला छह अंकों का कोड डालें।")
whatsappLogin->worded("Get a six-digit WhatsApp code from QuizBot for Quiz Arena. Your first sign-in creates your account.","क्विज़ एरीना में साइन इन के लिए QuizBot से WhatsApp पर छह अंकों का कोड मिलेगा। पहली बार में आपका खाता बन जाएगा।")
institute->worded("Use your organizer email. After verification, you’ll set up your institute.","आयोजक का ईमेल लिखें। सत्यापन के बाद अपना संस्थान सेट करें।")
quiz!=null->worded("Verify your email to return to this quiz. First time here? Your account is created automatically.","इस क्विज़ पर लौटने के लिए ईमेल सत्यापित करें। पहली बार आपका खाता अपने आप बन जाएगा।")
else->txt.enterEmailForCode},color=muted,style=MaterialTheme.typography.bodyLarge)}
// One text field serves both steps. Its value is the code during verification and the email or
// number before it.
val address=if(verifying)code else model.email
val colors=flatFieldColors()
// Tabular figures and wide letter spacing keep the six code digits evenly spaced.
val codeStyle=if(verifying)MaterialTheme.typography.headlineMedium.copy(color=ink,fontFeatureSettings="tnum",letterSpacing=0.14.em) else MaterialTheme.typography.bodyLarge.copy(color=ink,fontSize=16.sp,fontWeight=FontWeight.SemiBold,lineHeight=28.sp)
// The keyboard follows the step: NumberPassword for the code, Phone for WhatsApp, and Email
// otherwise. Done calls the shared submit lambda, which does nothing while canContinue is false.
val options=KeyboardOptions(keyboardType=if(verifying)KeyboardType.NumberPassword else if(whatsappLogin)KeyboardType.Phone else KeyboardType.Email,imeAction=ImeAction.Done);val actions=KeyboardActions({submit()})
// In step 2 every edit is reduced to digits and cut to six, so a pasted "12-34 567" becomes
// "123456". In step 1 the text goes straight into model.email, which sendCode and demoNumber
// then read.
TextField(address,{if(verifying){code=it.filter(Char::isDigit).take(6)}else{model.email=it}},Modifier.fillMaxWidth().padding(horizontal=edge),textStyle=codeStyle,label={Text(if(verifying)txt.signInCode else if(whatsappLogin)worded("WhatsApp number","WhatsApp नंबर") else txt.emailAddress)},placeholder={if(whatsappLogin&&!verifying)Text("+91 98765 43210")},keyboardOptions=options,keyboardActions=actions,singleLine=true,shape=formShape,colors=colors)
// Recovery buttons appear only after a code was requested. Both are disabled while the model is
// busy.
if(verifying){
// Two equal recovery paths, both quiet: a new code to this address, or a different one.
FlowRow(Modifier.fillMaxWidth().padding(horizontal=8.dp,vertical=6.dp),Arrangement.spacedBy(12.dp)){TextButton(model::sendCode,enabled=!model.busy){Text(txt.sendAnotherCode)}
TextButton(model::changeEmail,enabled=!model.busy){Text(worded("Enter another","दूसरा दर्ज करें"))}}
} else if(whatsappLogin)Text(worded("India +91 by default. For another country include + and the country code.","भारत के लिए 10 अंकों का नंबर डालें। दूसरे देश के लिए + और देश का कोड जोड़ें।"),Modifier.padding(horizontal=edge,vertical=12.dp),color=muted,style=MaterialTheme.typography.bodyMedium) else if(!model.startInstituteAfterSignIn&&model.joiningQuiz==null)Text(txt.paidAssessmentEmail,Modifier.padding(horizontal=edge,vertical=16.dp),color=muted,style=MaterialTheme.typography.bodyMedium)
Spacer(Modifier.height(16.dp))
// Terms must be accepted before the number is sent.
if(whatsappLogin&&(!verifying||!termsAccepted)){Row(Modifier.fillMaxWidth().clickable{termsAccepted=!termsAccepted}.padding(end=edge),Arrangement.Start,Alignment.CenterVertically){Checkbox(termsAccepted,{termsAccepted=it})
Text(worded("I agree to the Terms and Community Guidelines and have read the Privacy Policy.","मैं उपयोग की शर्तों और समुदाय के नियमों से सहमत हूँ और मैंने गोपनीयता नीति पढ़ी है।"),color=ink,style=MaterialTheme.typography.bodyMedium)}
// The terms row and its links show throughout step 1. In step 2 the row shows only while the box is
// unticked, because canContinue needs it ticked for verify too, and the links come from the footer.
if(!verifying)PolicyLinks()}
// The label gives verification priority over demo mode. The button shares the keyboard's submit
// lambda and enable rule, so both paths behave identically.
ActionBar(if(verifying)txt.verifyCode else if(demoLogin)worded("Continue to demo","डेमो शुरू करें") else if(whatsappLogin)worded("Send WhatsApp code","WhatsApp कोड भेजें") else txt.sendCode,onClick=submit,enabled=canContinue)
SectionGap();LanguageChoice()}}
// WhatsApp builds: policy links and account safety below the page.
if(whatsappLogin){if(account!=null||model.challenge.isNotEmpty()||model.catalog.signInPaused)PolicyLinks();AccountSafety(model,account!=null)}}}

/*
 * Two private building blocks for profile screens: a full-height page container that scrolls, and
 * a small upper-case label whose spoken text stays as given.
 */
/**
 * The content lambda runs in the Column's scope, so callers can use ColumnScope modifiers. Because
 * imePadding sits on the box, maxHeight is the height left after the keyboard inset.
 */
@Composable
private fun ProfilePage(
    ime: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Optionally pads for the on-screen keyboard; the scrolling column is at least as tall as the viewport.
    BoxWithConstraints(
        Modifier
            .fillMaxSize()
            .then(if (ime) Modifier.imePadding() else Modifier),
    ) {
        // verticalScroll lets content grow without bound, so the min height keeps short content
        // filling the viewport. For a 600dp viewport, 400dp of content gets a 600dp column with
        // nothing to scroll, while 900dp of content scrolls by 300dp.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .heightIn(min = maxHeight),
        ) { content() }
    }
}

// Shows the text in upper case while screen readers get the original text.
@Composable
private fun ProfileKicker(
    text: String,
    color: Color,
) = Text(
    text.uppercase(Locale.ROOT),
    Modifier.clearAndSetSemantics { this.text = AnnotatedString(text) },
    color = color,
    letterSpacing = spacingFor(text, 1.sp),
    style = MaterialTheme.typography.labelSmall,
)

/*
 * Provides two stateless Compose pieces for profile screens: a labelled fact stacked vertically
 * and a full-width tappable band. Both pad horizontally by the shared `edge` value, so their text
 * lines up. The fact merges its label and value into one accessibility node. The band is exposed
 * as a button and fades its content when disabled.
 */
// Stacks a muted label over a value and can draw a rule below it.
@Composable
private fun ProfileStackedFact(
    label: String,
    value: String,
    rule: Boolean = true,
    strong: Boolean = false
) {
    Column(Modifier.fillMaxWidth()) {
        // Merging descendants lets a screen reader read label and value as one item; the rule sits
        // outside this padded Column, so it spans the full width unpadded.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = edge, vertical = 16.dp)
                .semantics(mergeDescendants = true) {},
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            Text(label, color = muted, style = MaterialTheme.typography.labelMedium)
            // With strong the value becomes 16sp SemiBold rather than 15sp Normal, while
            // lineHeight stays 22sp so row height barely shifts.
            Text(
                value,
                color = ink,
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontSize = if (strong) 16.sp else 15.sp,
                    fontWeight = if (strong) FontWeight.SemiBold else FontWeight.Normal,
                    lineHeight = 22.sp
                )
            )
        }
        if (rule) Rule()
    }
}

// Draws a tappable band with a label, an optional hint (hidden on compact navigation) and an optional arrow.
@Composable
private fun InstituteBandBar(
    label: String,
    hint: String?,
    ground: Color,
    ink: Color,
    enabled: Boolean,
    arrow: Boolean = false,
    onClick: () -> Unit
) {
    // Here `ink` is the parameter, which shadows any outer `ink`; disabled content keeps its hue
    // at 55% alpha for label, hint and arrow alike.
    val contentColor = if (enabled) ink else ink.copy(alpha = 0.55f)
    // heightIn comes before padding, so the 60dp minimum includes the 14dp vertical padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(ground)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .heightIn(min = 60.dp)
            .padding(horizontal = edge, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label all leftover width, pushing hint and arrow to the end.
        Text(
            label,
            modifier = Modifier.weight(1f),
            color = contentColor,
            style = MaterialTheme.typography.titleMedium.copy(
                fontSize = 17.sp,
                lineHeight = 22.sp
            )
        )
        if (hint != null && !compactNavigation()) {
            Text(hint, color = contentColor, style = MaterialTheme.typography.labelMedium.copy(fontSize = 13.sp))
        }
        if (arrow) {
            JournalIcon(JournalGlyph.Arrow, contentColor, Modifier.size(22.dp))
        }
    }
}

/*
 * Renders a share icon button for profile screens. Tapping it passes the label and a link (a fixed
 * base address plus the given path) to shareText. The icon is drawn by hand on a canvas as three
 * ringed nodes joined by two lines.
 */
@Composable private fun ProfileShareButton(label: String, path: String) {
    val context = LocalContext.current
    if ("https://share-portal.example".isBlank()) return
    IconButton(
        onClick = { shareText(context, label, "https://share-portal.example/$path") },
        modifier = Modifier
            .semantics { contentDescription = label },
    ) {
        ProfileShareMark(
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.size(21.dp),
        )
    }
}

@Composable private fun ProfileShareMark(color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier) {
        // Geometry is laid out on a 24-unit grid scaled to the canvas.
        val unit = size.minDimension / 24f
        // Stroke width is two grid units; at the 21dp size this is 21/24*2, about 1.75dp.
        val stroke = Stroke(width = unit * 2f)
        val nodes = listOf(
            Offset(18f * unit, 5f * unit),
            Offset(6f * unit, 12f * unit),
            Offset(18f * unit, 19f * unit),
        )
        nodes.forEach { node -> drawCircle(color, radius = 3f * unit, center = node, style = stroke) }
        // Each line endpoint sits on a node's ring rather than its centre; for example, (8.6,
        // 13.5) is sqrt(2.6²+1.5²)≈3 units from (6, 12), which equals the radius.
        drawLine(color, Offset(8.6f * unit, 13.5f * unit), Offset(15.4f * unit, 17.5f * unit), unit * 2f)
        drawLine(color, Offset(15.4f * unit, 6.5f * unit), Offset(8.6f * unit, 10.5f * unit), unit * 2f)
    }
}
