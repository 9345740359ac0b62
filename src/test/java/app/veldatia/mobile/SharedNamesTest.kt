/*
 * Checks shared language and type helpers. Hindi is chosen only while the app language is Hindi,
 * and `@After` switches back to English after each test so the global choice does not carry over.
 * Zoned time formats name Indian time IST, and letter spacing is zeroed for Devanagari text.
 */
package app.veldatia.mobile

import androidx.compose.ui.unit.sp
import java.time.Instant
import java.time.ZoneId
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class SharedNamesTest {
    @After
    fun english() = AppLanguage.use(Language.English)

    @Test
    fun hindiIsChosenOnlyInHindiAndBlankHindiFallsBackOnlyForText() {
        assertEquals("one", worded("one", "एक"))
        assertEquals("one", inLanguage("one", "एक"))
        AppLanguage.use(Language.Hindi)
        assertEquals("एक", worded("one", "एक"))
        assertEquals("एक", inLanguage("one", "एक"))
        // `worded` keeps a blank Hindi text as it is, while `inLanguage` falls back to English.
        assertEquals(" ", worded("one", " "))
        assertEquals("one", inLanguage("one", " "))
        // An explicit language argument overrides the app's current language.
        assertEquals("one", inLanguage("one", "एक", Language.English))
    }

    @Test
    fun indianZonesAreNamedIst() {
        val at = Instant.parse("2025-01-02T03:04:00Z")
        val india = zonedTimeFormat("d MMM uuuu · HH:mm z", Locale.ENGLISH, ZoneId.of("Asia/Kolkata"))
        assertEquals("2 Jan 2025 · 08:34 IST", india.format(at))
        val utc = zonedTimeFormat("d MMM uuuu · HH:mm z", Locale.ENGLISH, ZoneId.of("UTC"))
        assertEquals("2 Jan 2025 · 03:04 UTC", utc.format(at))
    }

    @Test
    fun devanagariIsSetWithoutLetterSpacing() {
        // Any Devanagari in the text zeroes the spacing; Latin text keeps the given value.
        assertEquals(0.sp, spacingFor("Quiz प्रश्न", (-0.2).sp))
        assertEquals((-0.2).sp, spacingFor("Quiz", (-0.2).sp))
        assertEquals(0.sp, typeFor(Language.Hindi).displaySmall.letterSpacing)
        assertEquals((-0.2).sp, typeFor(Language.English).displaySmall.letterSpacing)
    }
}
