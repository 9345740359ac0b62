package app.veldatia.mobile

/**
 * Reads the system clock.
 */
internal val currentTimeMillis: () -> Long = System::currentTimeMillis
