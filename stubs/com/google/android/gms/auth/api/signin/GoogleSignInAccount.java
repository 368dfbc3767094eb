// Stand-in for a Google account (play-services-auth): the local test account of the sign-in
// stand-in; its ID token is the account id.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getIdToken() {
        // Gives the account id here, while the real ID token is a signed token that is null unless
        // it was requested.
        return id;
    }
}
