/*
 * One block entry, made of four strings set once in the constructor with no setters. userId is the
 * user who blocked and blockedId the user blocked. The field user_image keeps its underscore, and
 * the getter getUser_image repeats it.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

/** A user that userId has blocked. */
public class BlockedUser {
    private String userId;
    private String blockedId;
    private String fullName;
    private String user_image;

    public BlockedUser(String userId, String blockedId, String fullName, String user_image) {
        this.userId = userId;
        this.blockedId = blockedId;
        this.fullName = fullName;
        this.user_image = user_image;
    }

    public String getUserId() { return userId; }
    public String getBlockedId() { return blockedId; }
    public String getFullName() { return fullName; }
    public String getUser_image() { return user_image; }
}
