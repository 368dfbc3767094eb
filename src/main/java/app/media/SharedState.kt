/*
 * Static, process-wide editor dimensions and a nullable instance slot, all mutable.
 */
package app.media

class SharedState  {
    companion object {
        @JvmField var instance: SharedState? = null
        @JvmField var editorHeight = 0
        @JvmField var editorWidth = 0
    }
}
