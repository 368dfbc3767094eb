package app.callbacks

/**
 * Step events by position: one for selection, one for a change.
 */
interface StepListener {

    fun onStepSelected(position: Int)

    fun onStepChanged(position: Int)

}
