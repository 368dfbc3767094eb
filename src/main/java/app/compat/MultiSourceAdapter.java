package app.compat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;

import androidx.activity.result.ActivityResultCallback;

import com.applovin.exoplayer2.g_2;
import com.applovin.exoplayer2.j.c_2;
import com.applovin.exoplayer2.j.i;
import com.applovin.exoplayer2.m.b_2;
import com.applovin.exoplayer2.m.o_2;
import com.belsavan.download.Logger;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsManager$start$1;
import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.InstrumentManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import inet.ipaddr.IPAddressNetwork;
import inet.ipaddr.IPAddressSection;
import inet.ipaddr.IPAddressSeqRange;
import inet.ipaddr.format.AddressDivisionBase;
import inet.ipaddr.format.AddressDivisionGroupingBase;
import inet.ipaddr.format.standard.AddressDivisionGrouping;
import inet.ipaddr.format.standard.IPAddressBitsDivision;
import inet.ipaddr.ipv4.IPv4Address;
import inet.ipaddr.ipv4.IPv4AddressSegment;
import inet.ipaddr.ipv4.IPv4AddressSeqRange;
import inet.ipaddr.ipv6.IPv6Address;
import inet.ipaddr.ipv6.IPv6AddressSection;
import inet.ipaddr.ipv6.IPv6AddressSegment;
import inet.ipaddr.ipv6.IPv6AddressSeqRange;
import inet.ipaddr.mac.MACAddressSection;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * One instance serves many single-method callback interfaces. Each method reads variant on its
 * own, so the same number selects unrelated calls in different methods: variant 0 is a segment
 * lookup in apply(Object, int) but a bundle decode in fromBundle.
 */
public final class MultiSourceAdapter implements g_2.a_2, Logger, FeatureManager.Callback, FacebookSdk.GraphRequestCreator, ActivityResultCallback, TextInputLayout.LengthCounter, LibraryVersionComponent.VersionExtractor, IPAddressSection.SegFunction, IPAddressSeqRange.SegValueComparator, AddressDivisionGroupingBase.IteratorProvider, AddressDivisionGrouping.GroupingCreator, AddressDivisionGrouping.PrefixedGroupingCreator {
    /**
     * Fixed at construction. Every switch below sends an unlisted value to its default branch
     * instead of failing.
     */
    public final int variant;

    public MultiSourceAdapter(int variant) {
        this.variant = variant;
    }

    /**
     * The cast depends on variant, so item must be the type that variant expects or a
     * ClassCastException is thrown. index is forwarded without a range check.
     */
    @Override
    public Object apply(Object item, int index) {
        switch (this.variant) {
            case 0:
                return IPv4AddressSeqRange.h((IPv4AddressSegment) item, index);
            case 2:
                return ((IPv4Address) item).getSegment(index);
            case 3:
                return IPv4AddressSeqRange.n((IPv4AddressSegment) item, index);
            case 6:
                return IPv6AddressSection.Z0(index, (IPv6AddressSection) item);
            case 14:
                return ((IPv6AddressSection) item).getSegment(index);
            case 15:
                return IPv6AddressSection.o0(index, (IPv6AddressSection) item);
            case 16:
                return IPv6AddressSection.i1(index, (IPv6AddressSection) item);
            case 21:
                return ((IPv6Address) item).getSegment(index);
            case 22:
                return IPv6AddressSeqRange.A((IPv6AddressSegment) item, index);
            case 23:
                // Same call as variant 21.
                return ((IPv6Address) item).getSegment(index);
            default:
                return IPv6AddressSeqRange.m((IPv6AddressSegment) item, index);
        }
    }

    /**
     * Ignores variant, as do createPostRequest, log, onActivityResult and the six-argument
     * createDivision.
     */
    @Override
    public int countLength(Editable editable) {
        return TextInputLayout.a(editable);
    }

    /**
     * Both branches build the same division, so the result does not depend on variant.
     */
    @Override
    public AddressDivisionBase createDivision(long value, long upperValue, int bitCount, int radix) {
        switch (this.variant) {
            case 18:
                return new IPAddressBitsDivision(value, upperValue, bitCount, radix);
            default:
                return new IPAddressBitsDivision(value, upperValue, bitCount, radix);
        }
    }

    @Override
    public GraphRequest createPostRequest(AccessToken accessToken, String path, JSONObject params, GraphRequest.Callback callback) {
        return FacebookSdk.i(accessToken, path, params, callback);
    }

    @Override
    public String extract(Object context) {
        // Only 27 and 28 are distinguished; any other variant reads through d.
        switch (this.variant) {
            case 27:
                return FirebaseCommonRegistrar.b((Context) context);
            case 28:
                return FirebaseCommonRegistrar.c((Context) context);
            default:
                return FirebaseCommonRegistrar.d((Context) context);
        }
    }

    @Override
    public g_2 fromBundle(Bundle bundle) {
        // Variants 0 to 6 have their own decoders; 7 and above, and negatives, decode through o_2.
        switch (this.variant) {
            case 0:
                return com.applovin.exoplayer2.h.a.a_2.b(bundle);
            case 1:
                return com.applovin.exoplayer2.h.a.a_2.a_3.b(bundle);
            case 2:
                return com.applovin.exoplayer2.i.a_2.b(bundle);
            case 3:
                return c_2.c_3.d(bundle);
            case 4:
                return c_2.e.b(bundle);
            case 5:
                return i.b(bundle);
            case 6:
                return b_2.b(bundle);
            default:
                return o_2.b(bundle);
        }
    }

    @Override
    public void log(String message) {
        Logger.Companion.a(message);
    }

    @Override
    public void onActivityResult(Object result) {
        LoginButton.c((CallbackManager.ActivityResultParameters) result);
    }

    @Override
    public void onCompleted(boolean enabled) {
        // Variant 14 is not listed, so it falls to InstrumentManager.b along with 0 to 8, anything
        // above 23 and negatives.
        switch (this.variant) {
            case 9:
                FacebookSdk.a(enabled);
                return;
            case 10:
                FacebookSdk.e(enabled);
                return;
            case 11:
                FacebookSdk.g(enabled);
                return;
            case 12:
                FacebookSdk.b(enabled);
                return;
            case 13:
                FacebookSdk.c(enabled);
                return;
            case 15:
                AppEventsManager$start$1.c(enabled);
                return;
            case 16:
                AppEventsManager$start$1.f(enabled);
                return;
            case 17:
                AppEventsManager$start$1.a(enabled);
                return;
            case 18:
                AppEventsManager$start$1.e(enabled);
                return;
            case 19:
                AppEventsManager$start$1.d(enabled);
                return;
            case 20:
                AppEventsManager$start$1.b(enabled);
                return;
            case 21:
                ActivityLifecycleTracker.d(enabled);
                return;
            case 22:
                InstrumentManager.a(enabled);
                return;
            case 23:
                InstrumentManager.c(enabled);
                return;
            default:
                InstrumentManager.b(enabled);
                return;
        }
    }

    @Override
    public Iterator apply(boolean lowest, boolean highest, Object item) {
        // Variants switch between expecting a full IPv6Address and an IPv6AddressSection, and
        // passing the other kind fails the cast. lowest and highest pass through unchanged.
        switch (this.variant) {
            case 4:
                return IPv6AddressSection.x0(lowest, highest, (IPv6Address) item);
            case 5:
                return IPv6AddressSection.M0(lowest, highest, (IPv6AddressSection) item);
            case 7:
                return IPv6AddressSection.j0(lowest, highest, (IPv6AddressSection) item);
            case 8:
                return IPv6AddressSection.E0(lowest, highest, (IPv6Address) item);
            case 9:
                return IPv6AddressSection.b0(lowest, highest, (IPv6Address) item);
            case 10:
                return IPv6AddressSection.L(lowest, highest, (IPv6Address) item);
            case 11:
                return IPv6AddressSection.x(lowest, highest, (IPv6AddressSection) item);
            case 12:
                return IPv6AddressSection.Z(lowest, highest, (IPv6AddressSection) item);
            case 13:
                return IPv6AddressSection.W0(lowest, highest, (IPv6AddressSection) item);
            case 17:
                return IPv6AddressSection.C(lowest, highest, (IPv6Address) item);
            case 26:
                return MACAddressSection.W(lowest, highest, (MACAddressSection) item);
            case 27:
                return MACAddressSection.I(lowest, highest, (MACAddressSection) item);
            case 28:
                return MACAddressSection.H(lowest, highest, (MACAddressSection) item);
            // The default covers 29 and up as well as every unlisted lower variant, and treats
            // item as a MACAddressSection.
            default:
                return MACAddressSection.F(lowest, highest, (MACAddressSection) item);
        }
    }

    @Override
    public AddressDivisionBase createDivision(long value, long upperValue, int bitCount, int radix, IPAddressNetwork network, Integer prefixLength) {
        return new IPAddressBitsDivision(value, upperValue, bitCount, radix, network, prefixLength);
    }

    @Override
    public boolean apply(Object lower, Object upper, int index) {
        // Only variant 1 compares IPv4 addresses; every other value expects IPv6Address arguments.
        switch (this.variant) {
            case 1:
                return IPv4AddressSeqRange.i((IPv4Address) lower, (IPv4Address) upper, index);
            default:
                return IPv6AddressSeqRange.q((IPv6Address) lower, (IPv6Address) upper, index);
        }
    }
}
