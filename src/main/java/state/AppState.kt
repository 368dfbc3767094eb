/*
 * One process-wide value starting at 1; any code may overwrite it.
 */
package state

/** The ad consent state; no consent form is shown here, so it counts as given (non-zero). */
object AppState {
    var status = 1
}
