/*
 * Shows the signed-in user's name and counters over a three-column grid of saved PNG pictures,
 * newest first. Tapping a picture opens a dialog that first writes a JPEG copy for sharing, then
 * offers share, post and delete. Login state comes from the activity-wide HomeViewModel; a login
 * that arrives while needsLogin is set shares the pending selectedPath. Views are reached through
 * binding, which exists only between onCreateView and onDestroyView.
 */
package app.ui.helpers

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.adapters.GalleryAdapter
import app.callbacks.GalleryClickListener
import app.main.tasks.BaseFragment
import app.media.AppUtils
import app.viewmodel.HomeViewModel
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.databinding.FragmentProfileBinding
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream

/**
 * The home's tab 3: the signed-in user with the server's counters, and the saved pictures, each
 * of which can be shared, posted or deleted.
 */
class ProfileFragment : BaseFragment(), GalleryClickListener {
    /**
     * Null outside the view's lifetime; showUser and reloadFiles return early then, while the
     * other methods use !! and assume a live view.
     */
    var binding: FragmentProfileBinding? = null
    var imagePaths: ArrayList<String> = ArrayList()
    var selectedPath: String? = null

    /** Set when posting needed a login first; the post goes on once signed in. */
    var needsLogin = false
    /**
     * Scoped to the activity, so a login set by another screen reaches the observer below.
     */
    private val viewModel by activityViewModels<HomeViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.textViewOptions.setOnClickListener(OptionClickListener(this, 0))
        binding.textViewCreate.setOnClickListener(OptionClickListener(this, 1))
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.recyclerView.adapter = GalleryAdapter(requireActivity(), imagePaths, this)
        showUser()
        // Runs on every login change; needsLogin is cleared before sharing so a later true value
        // cannot share the same picture twice.
        viewModel.loginResult.observe(viewLifecycleOwner) { loggedIn ->
            showUser()
            if (loggedIn == true && needsLogin) {
                needsLogin = false
                (requireActivity() as? MainActivity)?.startShare(selectedPath)
            }
        }
        // Must follow the adapter setup, since reloadFiles casts the adapter to GalleryAdapter.
        reloadFiles()
    }

    /** The signed-in user's name and counters (from the server), or the guest's. */
    fun showUser() {
        val binding = binding ?: return
        val user = AppUtils.getSavedUser()
        binding.textViewName.text = user?.fullName ?: getString(R.string.guest)
        binding.textViewOptions.setText(if (user == null) R.string.login else R.string.logout)
        // Reset first so a previous user's counters do not linger while the server answers.
        binding.firstStat.text = "0"
        binding.secondStat.text = "0"
        // The launch is cancelled along with the fragment's lifecycle; a null uid is sent as an
        // empty string.
        if (user != null) lifecycleScope.launch { loadStatsCoroutine(hashMapOf("user_id" to (user.uid ?: "")), this@ProfileFragment) }
    }

    /** The saved pictures, newest first. */
    fun reloadFiles() {
        val binding = binding ?: return
        // Sorted by modification time, descending: files stamped 200 and 100 come out as 200, then
        // 100.
        imagePaths = AppUtils.listPngFiles(AppUtils.getPicturesFolder(requireActivity())).sortedByDescending { it.lastModified() }.mapTo(ArrayList()) { it.path }
        (binding.recyclerView.adapter as GalleryAdapter).paths = imagePaths
        binding.recyclerView.adapter?.notifyDataSetChanged()
        binding.linearNoCreations.visibility = if (imagePaths.isEmpty()) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (imagePaths.isEmpty()) View.GONE else View.VISIBLE
    }

    /** One saved picture with its actions; its copy in cacheDir/images/share.jpg is what Share sends. */
    fun showImage(position: Int) {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_profile_image)
        // An undecodable file yields null: the dialog shows no image and compress is skipped.
        val bitmap = BitmapFactory.decodeFile(imagePaths[position])
        dialog.findViewById<ImageView>(R.id.imageView).setImageBitmap(bitmap)
        try {
            val folder = File(requireContext().cacheDir, "images").apply { mkdirs() }
            // Overwrites the previous copy at JPEG quality 90, so Share sends the picture opened
            // last.
            FileOutputStream(File(folder, "share.jpg")).use { bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        dialog.findViewById<View>(R.id.textViewShare).setOnClickListener(OptionClickListener(this, 2))
        dialog.findViewById<View>(R.id.textViewPost).setOnClickListener(ItemActionClickListener(this, position, dialog, 0))
        dialog.findViewById<View>(R.id.textViewDelete).setOnClickListener(ItemActionClickListener(this, position, dialog, 1))
        dialog.show()
    }

    /** A tap on a saved picture opens it with its actions. */
    override fun onImageClick(position: Int) = showImage(position)

    /** A tap on a picture's upload area posts it as the picture's Post does, with no dialog open. */
    override fun onUploadClick(position: Int) = ItemActionClickListener(this, position, Dialog(requireContext()), 0).onClick(binding!!.root)

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding destroyed views.
        binding = null
    }
}
