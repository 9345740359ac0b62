/*
 * Starts AppLanguage in Application.onCreate, which runs before any activity is created.
 */
package app.veldatia.mobile

import android.app.Application

class LakshyaSetuApp : Application() {
    override fun onCreate() { super.onCreate(); AppLanguage.start(this) }
}
