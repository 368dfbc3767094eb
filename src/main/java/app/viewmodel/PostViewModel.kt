/*
 * Lets posting code report the end of an attempt to observers.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PostViewModel : ViewModel() {
    /** Set once a posting attempt has ended. */
    val postDone = MutableLiveData<Boolean>()
}
