/*
 * Keeps login state where every fragment of the same activity can observe it.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {
    /** Whether a user is signed in; the screens that need an account watch it. */
    var loginResult = MutableLiveData<Boolean>()
}
