// Stand-in for Firebase Auth's Google provider: wraps the Google ID token.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is ignored here, unlike in the real provider.
        return new AuthCredential("google.com", idToken);
    }
}
