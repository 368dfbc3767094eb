// Stand-in for Firebase Auth's per-provider profile.
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {
    String getProviderId();

    String getDisplayName();

    String getEmail();

    Uri getPhotoUrl();
}
