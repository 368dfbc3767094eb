package app.main.tasks

/** Tells the user the text cannot be used (empty, or no font). */
fun BaseFragment.showError() = BaseFragment.onTextInputEmpty(this)
