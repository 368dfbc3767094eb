// Stand-in for Facebook login (facebook-login): no Facebook service is reached. A login signs in
// one local test account at once and hands its access token to the registered callback.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The callback fires at once with a local token and no login screen. The Facebook SDK opens a
     * login screen and reports through CallbackManager.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken token = new AccessToken("facebook-test-user", "local-app", "facebook-test-user",
                permissions, null, null, null, null, null, null);
        if (callback != null) callback.onSuccess(new LoginResult(token));
    }
}
