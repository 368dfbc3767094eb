/*
 * Base for collectors that fill an Android Bundle with info: subclasses implement collectInfo and
 * use putIfMissing so values already in the bundle are kept.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

public abstract class BaseInfoCollector {
    protected static final Logger LOGGER = Logger.create("InfoCollector");

    public abstract void collectInfo(@NonNull Context context, @NonNull Bundle bundle);

    public void putIfMissing(@NonNull Bundle bundle, @NonNull String key, @NonNull String value) {
        // Tests only key presence, so a key already holding any type, even null, blocks the write.
        if (!bundle.containsKey(key)) {
            bundle.putString(key, value);
        }
    }

    public void putIfMissing(@NonNull Bundle bundle, @NonNull String key, @NonNull long value) {
        if (!bundle.containsKey(key)) {
            bundle.putLong(key, value);
        }
    }
}
