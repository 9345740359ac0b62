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
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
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
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.em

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
account!=null->{Row(Modifier.fillMaxWidth().padding(start=edge,top=10.dp,end=8.dp,bottom=22.dp),Arrangement.spacedBy(8.dp),Alignment.CenterVertically){PageTitle(getTxt().yourAccount,Modifier.weight(1f));TextButton({model.signOut()},enabled=!model.busy){Text(getTxt().signOut)}}
// Ratings not yet sent: ask before signing out.
model.unsentRatings?.let{unsent->AlertDialog(onDismissRequest=model::reload,confirmButton={TextButton({model.signOut(true)}){Text(getTxt().signOutDiscardUnsent)}},dismissButton={TextButton(model::reload){Text(getTxt().keepReviewing)}},title={Text(getTxt().unsentRatings(unsent))},text={Text(getTxt().unsentRatingsNote)})}
// What the account holds, as plain numbers: enrolments and follows.
Row(Modifier.fillMaxWidth().padding(horizontal=edge).background(fill,panelShape).padding(14.dp),Arrangement.spacedBy(12.dp),Alignment.Top){listOf(worded("Enrolled","रजिस्ट्रेशन")to account.entries.size,worded("Following","फ़ॉलो")to account.following.size).forEach{(label,count)->Column(Modifier.weight(1f).semantics(mergeDescendants=true){},Arrangement.Top,Alignment.Start){Text(count.toString(),style=MaterialTheme.typography.headlineSmall,color=blueDeep);Text(label,style=MaterialTheme.typography.bodyMedium,color=muted)}}}
// When whatsappLogin is set, account.email is shown under a WhatsApp number label, so the same
// field carries the number.
ProfileStackedFact(if(whatsappLogin)worded("WhatsApp number","WhatsApp नंबर") else getTxt().signInEmail,account.email,false,true)
// Name editor inline, no separate screen.
var draft by rememberSaveable(account.email,account.displayName){mutableStateOf(account.displayName)}
// The draft is keyed on account.email and displayName, so a successful rename or a different
// account reseeds it from the stored name. The draft reaches rename untrimmed, but Save compares
// the trimmed text, so "Ana " against a stored "Ana" keeps Save disabled.
Field(getTxt().displayName,draft,onChange={draft=it})
// Save stays disabled until the name is non-blank and actually changed.
Row(Modifier.fillMaxWidth().heightIn(min=56.dp).padding(start=edge,end=8.dp),Arrangement.End,Alignment.CenterVertically){TextButton({model.checkpoint{model.rename(draft)}},enabled=!model.busy&&draft.isNotBlank()&&draft.trim()!=account.displayName){Text(getTxt().save)}}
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
// it, and submitting then calls verifyCode.
val verifying=model.challenge.isNotEmpty()
// Demo mode needs both whatsappLogin and demoNumber accepting the current model.email. It
// therefore holds in both steps.
val demoLogin=whatsappLogin&&demoNumber(model.email)
// Continue is enabled only once the form is complete.
val canContinue=!model.busy&&(!whatsappLogin||termsAccepted)&&if(verifying)code.length==6 else model.email.isNotBlank()
// Submit action shared by the keyboard and the action bar.
val submitCanary=remember(canContinue,verifying,model,code){{if(canContinue){if(verifying)model.verifyCode(code) else model.beginSignIn(model.email,allowAccountCreation=true)}}}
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
verifying->getTxt().checkYourEmail
else->getTxt().signIn})
// Demo text comes first, so it replaces even the "code sent to" line during verification. For the
// other cases, institute setup outranks a pending quiz.
Text(when{demoLogin->worded("Use the reusable six-digit demo code. No WhatsApp message will be sent. Use sample details only.","छह अंकों का डेमो कोड डालें। WhatsApp संदेश नहीं आएगा। केवल उदाहरण के लिए जानकारी डालें।")
verifying->getTxt().enterCodeSentTo(model.email.trim())
whatsappLogin&&institute->worded("Enter your WhatsApp number to set up your institute. QuizBot will send a six-digit code for Quiz Arena.","अपना संस्थान बनाने के लिए WhatsApp नंबर डालें। QuizBot से क्विज़ एरीना का छह अंकों का कोड मिलेगा।")
whatsappLogin&&quiz!=null->worded("Enter your WhatsApp number. Use the six-digit code from QuizBot to return to this quiz.","WhatsApp नंबर डालें। क्विज़ पर लौटने के लिए QuizBot से मिला छह अंकों का कोड डालें।")
whatsappLogin->worded("Get a six-digit WhatsApp code from QuizBot for Quiz Arena. Your first sign-in creates your account.","क्विज़ एरीना में साइन इन के लिए QuizBot से WhatsApp पर छह अंकों का कोड मिलेगा। पहली बार में आपका खाता बन जाएगा।")
institute->worded("Use your organizer email. After verification, you’ll set up your institute.","आयोजक का ईमेल लिखें। सत्यापन के बाद अपना संस्थान सेट करें।")
quiz!=null->worded("Verify your email to return to this quiz. First time here? Your account is created automatically.","इस क्विज़ पर लौटने के लिए ईमेल सत्यापित करें। पहली बार आपका खाता अपने आप बन जाएगा।")
else->getTxt().enterEmailForCode},color=muted,style=MaterialTheme.typography.bodyLarge)}
// One text field serves both steps. Its value is the code during verification and the email or
// number before it.
val address=if(verifying)code else model.email
val shape=formShape
val colors=flatFieldColors()
// Tabular figures and wide letter spacing keep the six code digits evenly spaced.
val codeStyle=if(verifying)MaterialTheme.typography.headlineMedium.copy(color=ink,fontFeatureSettings="tnum",letterSpacing=0.14.em) else MaterialTheme.typography.bodyLarge.copy(color=ink,fontSize=16.sp,fontWeight=FontWeight.SemiBold,lineHeight=28.sp)
// The keyboard follows the step: NumberPassword for the code, Phone for WhatsApp, and Email
// otherwise. Done calls the shared submit lambda, which does nothing while canContinue is false.
val options=KeyboardOptions(keyboardType=if(verifying)KeyboardType.NumberPassword else if(whatsappLogin)KeyboardType.Phone else KeyboardType.Email,imeAction=ImeAction.Done);val actions=KeyboardActions({submitCanary()})
// In step 2 every edit is reduced to digits and cut to six, so a pasted "12-34 567" becomes
// "123456". In step 1 the text goes straight into model.email, which beginSignIn and demoNumber
// then read.
TextField(address,{if(verifying){code=it.filter(Char::isDigit).take(6)}else{model.email=it}},Modifier.fillMaxWidth().padding(horizontal=edge),textStyle=codeStyle,label={Text(if(verifying)getTxt().signInCode else if(whatsappLogin)worded("WhatsApp number","WhatsApp नंबर") else getTxt().emailAddress)},placeholder={if(whatsappLogin&&!verifying)Text("+91 98765 43210")},keyboardOptions=options,keyboardActions=actions,singleLine=true,shape=shape,colors=colors)
// Recovery buttons appear only after a code was requested. Both are disabled while the model is
// busy.
if(verifying){
// Two equal recovery paths, both quiet: a new code to this address, or a different one.
FlowRow(Modifier.fillMaxWidth().padding(horizontal=8.dp,vertical=6.dp),Arrangement.spacedBy(12.dp)){TextButton(model::requestCode,enabled=!model.busy){Text(getTxt().resendCode)}
TextButton(model::changeCodeEmail,enabled=!model.busy){Text(worded("Enter another","दूसरा दर्ज करें"))}}
} else if(whatsappLogin)Text(worded("India +91 by default. For another country include + and the country code.","भारत के लिए 10 अंकों का नंबर डालें। दूसरे देश के लिए + और देश का कोड जोड़ें।"),Modifier.padding(horizontal=edge,vertical=12.dp),color=muted,style=MaterialTheme.typography.bodyMedium) else if(!model.startInstituteAfterSignIn&&model.joiningQuiz==null)Text(getTxt().paidAssessmentEmail,Modifier.padding(horizontal=edge,vertical=16.dp),color=muted,style=MaterialTheme.typography.bodyMedium)
Spacer(Modifier.height(16.dp))
// Terms must be accepted before the number is sent.
if(whatsappLogin&&(!verifying||!termsAccepted)){Row(Modifier.fillMaxWidth().clickable{termsAccepted=!termsAccepted}.padding(end=edge),Arrangement.Start,Alignment.CenterVertically){Checkbox(termsAccepted,{termsAccepted=it})
Text(worded("I agree to the Terms and Community Guidelines and have read the Privacy Policy.","मैं उपयोग की शर्तों और समुदाय के नियमों से सहमत हूँ और मैंने गोपनीयता नीति पढ़ी है।"),color=ink,style=MaterialTheme.typography.bodyMedium)}
// The terms row and its links show throughout step 1. In step 2 they show only while the box is
// unticked, because canContinue needs it ticked for verifyCode too.
PolicyLinks()}
// The label gives verification priority over demo mode. The button shares the keyboard's submit
// lambda and enable rule, so both paths behave identically.
ActionBar(if(verifying)getTxt().verifyCode else if(demoLogin)worded("Continue to demo","डेमो शुरू करें") else if(whatsappLogin)worded("Send WhatsApp code","WhatsApp कोड भेजें") else getTxt().sendCode,onClick=submitCanary,enabled=canContinue)
SectionGap();LanguageChoice()}}
// WhatsApp builds: policy links and account safety below the page.
if(whatsappLogin){if(account!=null||model.challenge.isNotEmpty()||model.catalog.signInPaused)PolicyLinks();AccountSafety(model,account!=null)}}}
