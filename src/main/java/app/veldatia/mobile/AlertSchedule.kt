package app.veldatia.mobile

/**
 * Applies a reader's notification choice.
 */
interface AlertSchedule {
    /**
     * Applies [choice].
     */
    fun apply(choice: AlertChoice)
}
