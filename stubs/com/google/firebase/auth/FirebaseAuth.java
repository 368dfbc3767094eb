// Stand-in for Firebase Auth (firebase-auth is not served): no Google service is reached. A
// credential from a sign-in stand-in signs in a local user whose uid and profile come from it;
// a provider sign-in (Twitter) signs in that provider's local test account at once.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Locale;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.token == null || credential.token.isEmpty())
            return Tasks.forException(new IllegalArgumentException("The credential is empty"));
        // The user is built from the token alone, while the real call checks the credential with
        // Firebase's servers and can fail. The user is also kept only in memory here, not across
        // app launches.
        currentUser = new FirebaseUser("uid-" + credential.token, credential.getProvider(), "Test User",
                credential.token.toLowerCase(Locale.ROOT) + "@example.com");
        return Tasks.forResult(new AuthResult(currentUser, credential));
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        String name = provider.getProviderId().replace(".com", "");
        return signInWithCredential(new AuthCredential(provider.getProviderId(), name + "-test-user"));
    }

    public void signOut() {
        currentUser = null;
    }
}
