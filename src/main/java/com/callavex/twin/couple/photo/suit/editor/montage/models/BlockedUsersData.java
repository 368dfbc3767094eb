/*
 * A response code and message with the list of blocked users, stored as given. An empty list and a
 * null list therefore reach callers as different things.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

import java.util.List;

/** The users a user has blocked. */
public class BlockedUsersData extends ResponseCodeModel {
    private List<BlockedUser> blockedUsers;

    public BlockedUsersData(String responseCode, String responseMsg, List<BlockedUser> blockedUsers) {
        super(responseCode, responseMsg);
        this.blockedUsers = blockedUsers;
    }

    public List<BlockedUser> getBlockedUsers() { return blockedUsers; }
}
