/*
 * Names a span of news to show: this week, today, or one calendar month.
 */
package app.veldatia.mobile

import java.time.YearMonth

sealed interface NewsPeriod {
    data object Week : NewsPeriod

    data object Today : NewsPeriod

    data class Month(val month: YearMonth) : NewsPeriod
}
