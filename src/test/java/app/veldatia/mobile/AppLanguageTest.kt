/*
 * Under Robolectric with the "hi" qualifier, this test checks that AppLanguage.start takes Hindi
 * from the phone's locale. It then checks that once English is chosen through choose, a later
 * start returns English.
 */
package app.veldatia.mobile

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AppLanguageTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    @Config(qualifiers = "hi")
    fun phoneLanguageDecidesUntilOneIsChosen() {
        AppLanguage.start(context)
        assertEquals(Language.Hindi, AppLanguage.current)
        AppLanguage.choose(context, Language.English)
        // The second start shows that the chosen language outlasts the phone's Hindi setting.
        AppLanguage.start(context)
        assertEquals(Language.English, AppLanguage.current)
    }
}
