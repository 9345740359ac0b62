/*
 * Gives the device time in epoch milliseconds wherever a () -> Long clock is expected.
 */
package app.veldatia.mobile

/**
 * Reads the system clock.
 */
internal val currentTimeMillis: () -> Long = System::currentTimeMillis

/**
 * The device clock, as a function.
 */
internal object CurrentTimeMillis : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
