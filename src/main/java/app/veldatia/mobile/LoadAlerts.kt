/*
 * Fetches the alerts from news, stores them, then sets Study's unread count.
 */
package app.veldatia.mobile

/**
 * Loads the alerts into [Study] and counts the unread ones; any failure is ignored.
 */
internal suspend fun Study.loadAlerts() {
    // If news.alerts() throws, neither the list nor the count changes.
    runCatching {
        val list = news.alerts()
        alertList = list
        unreadAlerts = list.count { alert -> !alert.read }
    }
}
