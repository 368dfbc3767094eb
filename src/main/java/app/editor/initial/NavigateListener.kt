package app.editor.initial

import android.os.Bundle
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import app.callbacks.ResultCallback
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.InitialFragment

class NavigateListener(private val targetId: Int,private val fragment: InitialFragment) : ResultCallback {
    override fun onResult(success: Boolean) {
        // binding!! throws once the view is gone.
        if (targetId == fragment.MENU_ERASER) fragment.onMenuSelected(fragment.MENU_ERASER,fragment.binding!!.imageViewEraser,fragment.binding!!.textViewEraser)
        else {
            val navController = fragment.findNavController()
            // Null when there is no current destination or it is neither a fragment nor a dialog
            // destination.
            val currentDestinationId = navController.currentDestination?.let { destination ->
                when (destination) {
                    is FragmentNavigator.Destination -> destination.className
                    is DialogFragmentNavigator.Destination -> destination.className
                    else -> null
                }
            }
            // A null currentDestinationId never equals a class name, so nothing navigates.
            val fragmentClassName = InitialFragment::class.java.name
            // Only navigate while this fragment is still the current destination
            if (currentDestinationId == fragmentClassName)  navController.navigate(targetId, Bundle())
        }
    }
}
