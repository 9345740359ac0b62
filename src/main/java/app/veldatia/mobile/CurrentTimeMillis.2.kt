/*
 * Gives the device time in epoch milliseconds wherever a () -> Long clock is expected.
 */
package app.veldatia.mobile

/**
 * The device clock, as a function.
 */
internal object CurrentTimeMillis : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
