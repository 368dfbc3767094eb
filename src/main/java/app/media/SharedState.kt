package app.media

/**
 * Holds process-wide state in static fields that every caller shares.
 */
class SharedState  {
    companion object {
        @JvmField var instance: SharedState? = null
        @JvmField var total = 0
        @JvmField var index = 0
    }
}
