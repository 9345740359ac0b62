/*
 * The getter calls worded with the English and Hindi text on each read, and nothing is cached.
 */
package app.veldatia.mobile

val instituteOnboardingText: InstituteOnboardingText get() = worded(InstituteOnboardingEnglish, InstituteOnboardingHindi)
