package app.post

import android.content.DialogInterface
import androidx.activity.result.ActivityResultCallback
import app.callbacks.NativeAdListener
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.callavex.cropper.CropImageView
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import app.editor.TextEditorDialogFragment
import inet.ipaddr.AddressSegment
import inet.ipaddr.IPAddress
import inet.ipaddr.IPAddressNetwork
import inet.ipaddr.IPAddressSection
import inet.ipaddr.IPAddressSegmentSeries
import inet.ipaddr.format.AddressDivisionBase
import inet.ipaddr.format.standard.AddressDivisionGrouping
import inet.ipaddr.ipv4.IPv4AddressNetwork
import inet.ipaddr.ipv6.IPv6AddressNetwork
import inet.ipaddr.mac.MACAddressNetwork
import inet.ipaddr.mac.MACAddressSegment
import media.AppUtils
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.a

// One object serving several callback interfaces; each callback casts [target] to the
// receiver it expects, and [kind] picks the IPv4 or IPv6 creator when building series.
class DelegatingCallbacks(val target: Any?, val kind: Int) :
    TabLayoutMediator.TabConfigurationStrategy, ActivityResultCallback<CropImageView.CropResult>,
    NativeAd.OnNativeAdLoadedListener, ColorPickerClickListener,
    IPAddressSection.TriFunction<IPAddress, Any>, AddressDivisionGrouping.PrefixedGroupingCreator,
    IPAddressSection.SeriesCreator, AddressDivisionBase.SegmentCreator, EventListener.Factory {

    /**
     * The target must be a PostFragment here. Only PostFragment.firstTab gets the my_post label;
     * every other position is labelled all.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val fragment = target as PostFragment
        tab.text = fragment.getString(if (position == PostFragment.firstTab) R.string.my_post else R.string.all)
    }

    override fun onActivityResult(cropResult: CropImageView.CropResult) {
        val fragment = target as SelectionFragment
        if (cropResult.isSuccessful) {
            // A path that cannot be resolved is treated like an empty one and shows the
            // invalid-image toast.
            val path = try {
                cropResult.getUriFilePath(fragment.requireActivity(), true)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // Bitmaps are recycled before the new path is handed on. If adManager is null, the
            // crop result is silently dropped.
            if (path.isNullOrEmpty().not()) {
                (fragment.requireActivity() as? MainActivity)?.recycleBitmaps()
                SelectionFragment.adManager?.onImageCropped(path)
            } else {
                AppUtils.showToast(
                    fragment.requireContext(),
                    fragment.getString(R.string.image_invalid)
                )
            }
        } else {
            AppUtils.showToast(
                fragment.requireContext(),
                fragment.getString(R.string.image_invalid)
            )
        }
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // A nullable cast, so a null target ignores the loaded ad.
        val listener = target as NativeAdListener?
        listener?.onNativeAdLoaded(nativeAd)
    }

    override fun onClick(dialog: DialogInterface, selectedColor: Int, allColors: Array<Int?>) {
        val editorDialog = target as TextEditorDialogFragment
        // Text, hint and colorCode all take the chosen colour so they stay in sync. editText!!
        // throws if the dialog's view is gone.
        editorDialog.editText!!.setTextColor(selectedColor)
        editorDialog.editText!!.setHintTextColor(selectedColor)
        editorDialog.colorCode = selectedColor
    }

    /**
     * Each override casts target to a different type, so only the callback matching the
     * constructed target's type may be invoked. Any other throws ClassCastException.
     */
    override fun apply(first: IPAddress, second: IPAddress, third: IPAddress): Any {
        return IPAddress.a(target as IPAddressSection.SeriesCreator, first, second, third)
    }

    override fun createDivision(
        k: Long,
        k2: Long,
        i: Int,
        i2: Int,
        addressNetwork: IPAddressNetwork<*, *, *, *, *>,
        num: Int?
    ): AddressDivisionBase {
        return AddressDivisionGrouping.c(
            target as AddressDivisionGrouping.GroupingCreator,
            k,
            k2,
            i,
            i2,
            addressNetwork,
            num
        )
    }

    override fun applyAsInt(i: Int, i2: Int): AddressSegment {
        return MACAddressSegment.a(target as MACAddressNetwork.MACAddressCreator, i, i2)
    }

    override fun create(call: Call): EventListener {
        return a(target as EventListener, call)
    }

    override fun apply(
        series: IPAddressSegmentSeries,
        i: Int,
        i2: Int,
        i3: Int
    ): IPAddressSegmentSeries {
        // Only kind 6 selects the IPv4 creator. Any other value, including the 0 PostFragment
        // passes, uses the IPv6 creator.
        return when (kind) {
            6 -> (target as IPv4AddressNetwork.IPv4AddressCreator).createSequentialBlockSection(series, i, i2, i3)
            else -> (target as IPv6AddressNetwork.IPv6AddressCreator).createSequentialBlockSection(series, i, i2, i3)
        }
    }

}
