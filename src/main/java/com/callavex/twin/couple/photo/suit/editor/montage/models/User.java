/*
 * Five strings set once, with no setters, so changing a stored profile means writing a new User to
 * the preferences; nothing here checks that any field is present.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

/** A signed-in user as the server keeps it; stored as JSON in the prefs ("type_string", "user"). */
public class User {
    private String uid;
    private String socialId;
    private String fullName;
    private String email;
    private String image;

    public User(String uid, String socialId, String fullName, String email, String image) {
        this.uid = uid;
        this.socialId = socialId;
        this.fullName = fullName;
        this.email = email;
        this.image = image;
    }

    public String getUid() { return uid; }
    public String getSocialId() { return socialId; }
    public String getFullName() { return fullName; }
    public String getEmail() { return email; }
    public String getImage() { return image; }
}
