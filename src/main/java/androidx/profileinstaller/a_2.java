package androidx.profileinstaller;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.exoplayer2.d.g_2;
import com.applovin.exoplayer2.l.p_2;
import com.belsavan.download.DownloadDelivery;
import com.belsavan.download.DownloadRequest;
import com.callavex.fishbun.ui.album.ui.AlbumActivity;
import com.callavex.fishbun.ui.picker.PickerActivity;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Deferred call whose target method is picked by opType. Fields are cast to that method's types
 * only when run, so a mismatched object fails with ClassCastException at that point, not at
 * construction.
 */
public final class a_2 implements Runnable {
    public final int opType;
    public final Object split;
    public final int value;
    public final Object payload;

    @Override
    public final void run() {
        switch (this.opType) {
            case 0:
                DeviceProfileWriter.a((DeviceProfileWriter) this.split, this.value, this.payload);
                return;
            case 1:
                g_2.a_2.b((g_2.a_2) this.split, (g_2) this.payload, this.value);
                return;
            case 2:
                p_2.b((CopyOnWriteArraySet) this.split, this.value, (p_2.a_2) this.payload);
                return;
            case 3:
                DownloadDelivery.d((DownloadRequest) this.split, this.value, (String) this.payload);
                return;
            case 4:
                AlbumActivity.j((RecyclerView) this.split, (AlbumActivity) this.payload, this.value);
                return;
            // Every opType other than 0 to 4, negatives included, ends up here.
            default:
                PickerActivity.j((RecyclerView) this.split, (PickerActivity) this.payload, this.value);
                return;
        }
    }

    public a_2(Object target, int value, Object payload, int opType) {
        this.opType = opType;
        this.split = target;
        this.value = value;
        this.payload = payload;
    }

    /**
     * Stores the same fields as the other constructor; only the argument order differs.
     */
    public a_2(Object target, Object payload, int value, int opType) {
        this.opType = opType;
        this.split = target;
        this.payload = payload;
        this.value = value;
    }
}
