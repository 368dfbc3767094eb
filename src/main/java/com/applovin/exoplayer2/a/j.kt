package com.applovin.exoplayer2.a

import android.util.Pair
import androidx.activity.result.ActivityResultCallback
import com.applovin.exoplayer2.ab
import com.facebook.CallbackManager
import com.facebook.internal.DialogPresenter
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import inet.ipaddr.IPAddressNetwork
import inet.ipaddr.format.AddressDivisionBase
import inet.ipaddr.ipv4.IPv4AddressNetwork
import inet.ipaddr.ipv4.IPv4AddressSegment
import inet.ipaddr.ipv6.IPv6AddressNetwork
import inet.ipaddr.ipv6.IPv6AddressSegment
import kotlin.jvm.internal.Ref

// Several small callbacks merged into one class; kind selects the variant where the interfaces overlap
class j : com.applovin.exoplayer2.l.p_2.a_2, ActivityResultCallback<Any?>,
    SynchronizationGuard.CriticalSection<Any?>, AddressDivisionBase.IntBinaryIteratorProvider {

    /**
     * Picks the applyAsInt branch: 3 uses IPv4 segments, and any other value uses IPv6.
     */
    val kind: Int

    val number: Int

    val first: Any?

    val second: Any?

    constructor(
        number: Int,
        kind: Int,
        creator: IPAddressNetwork.IPAddressCreator<*, *, *, *, *>?,
        prefixLength: Int?
    ) {
        this.kind = kind
        this.number = number
        this.first = creator
        this.second = prefixLength
    }

    /**
     * Activity-result variant: kind is always 1 here, and number holds the request code.
     */
    constructor(callbackManager: CallbackManager?, requestCode: Int, launcherRef: Ref.ObjectRef<*>?) {
        this.kind = 1
        this.first = callbackManager
        this.number = requestCode
        this.second = launcherRef
    }

    /**
     * first and second must hold the types cast in whichever callback runs, otherwise it throws
     * ClassCastException. Null passes the casts.
     */
    constructor(first: Any?, second: Any?, number: Int, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.number = number
    }

    /**
     * second is the prefix length; the chosen segment class must match the creator type stored in
     * first.
     */
    override fun applyAsInt(isFirst: Boolean, isLast: Boolean, value: Int, upperValue: Int): Iterator<*>? {
        return when (kind) {
            3 -> IPv4AddressSegment.e(
                number,
                first as IPv4AddressNetwork.IPv4AddressCreator?,
                second as Int?,
                isFirst,
                isLast,
                value,
                upperValue
            )
            else -> IPv6AddressSegment.e(
                number,
                first as IPv6AddressNetwork.IPv6AddressCreator?,
                second as Int?,
                isFirst,
                isLast,
                value,
                upperValue
            )
        }
    }

    override fun execute(): Any? {
        return Uploader.h(first as Uploader?, second as TransportContext?, number)
    }

    override fun invoke(listener: Any?) {
        a_2.e0(first as b_2.a_2?, second as ab?, number, listener as b_2?)
    }

    override fun onActivityResult(result: Any?) {
        val callbackManager = first as CallbackManager?
        val launcherRef = second as Ref.ObjectRef<*>?
        val pair = result as Pair<*, *>?
        DialogPresenter.a(callbackManager, number, launcherRef, pair)
    }
}
