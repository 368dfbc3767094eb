package app.post

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

// Resets the login result and refreshes the posts if they were not loaded yet.
class RefreshObserver(private val fragment: MyPostFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // loginResult gets a fresh LiveData, so the old value is dropped.
        fragment.viewModel.value.loginResult = MutableLiveData()
        // loaded is set before onRefresh, so the refresh runs only while loaded was false.
        if (!fragment.loaded) {
            fragment.loaded = true
            fragment.onRefresh()
        }
    }
}
