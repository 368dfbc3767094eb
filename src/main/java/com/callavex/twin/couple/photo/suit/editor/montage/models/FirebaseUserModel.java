/*
 * A snapshot of the signed-in user's identity: all five fields are final and set once, so a later
 * change to the account needs a new instance. loginType should be one of the three codes in the
 * class comment. The constructor passes any int through unchecked, so callers must keep to those
 * codes.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

import android.net.Uri;

/** The signed-in Firebase user and the login type (1 Google, 2 Facebook, 3 Twitter) sent to the server. */
public class FirebaseUserModel {
    private final String uid;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;
    private final int loginType;

    public FirebaseUserModel(String uid, String displayName, String email, Uri photoUrl, int loginType) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
        this.loginType = loginType;
    }

    public String getUid() { return uid; }
    public String getDisplayName() { return displayName; }
    public String getEmail() { return email; }
    public Uri getPhotoUrl() { return photoUrl; }
    public int getLoginType() { return loginType; }
}
