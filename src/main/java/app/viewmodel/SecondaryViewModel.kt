package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SecondaryViewModel : ViewModel() {
    /** Set once a posting attempt has ended. */
    val postDone = MutableLiveData<Boolean>()
}
