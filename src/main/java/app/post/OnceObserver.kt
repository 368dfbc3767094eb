package app.post

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

// Helper class to observe LiveData only once
class OnceObserver<T>(private val liveData: LiveData<T>, private val delegate: Observer<T>) :
    Observer<T> {
    /**
     * The delegate runs first and then the observer detaches, so it receives one value.
     */
    override fun onChanged(t: T?) {
        delegate.onChanged(t)
        liveData.removeObserver(this)
    }
}
