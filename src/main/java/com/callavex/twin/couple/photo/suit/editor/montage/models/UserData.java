/*
 * The login answer; user is stored as given, null included, so callers check the response code
 * before using it.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

/** The login answer: the code, a message and the user the server keeps. */
public class UserData extends ResponseCodeModel {
    private User user;

    public UserData(String responseCode, String responseMsg, User user) {
        super(responseCode, responseMsg);
        this.user = user;
    }

    public User getUser() { return user; }
}
