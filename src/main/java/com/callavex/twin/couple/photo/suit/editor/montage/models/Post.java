/*
 * Stores one post as the server sends it: identity, image, text, author, dates and reactions, all
 * strings except liked. Only the like count and the liked flag have setters. A like or unlike can
 * therefore be shown by changing this object in place, while everything else stays as received.
 * Counts are kept as text, so any arithmetic on them needs parsing by the caller.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

/** A post as the server lists it; liked is 1 when the asking user liked it. */
public class Post {
    private String postId;
    private String postImage;
    /**
     * Kept as text; to add a like, a caller parses it, changes it and writes it back through
     * setPostLikeCount, e.g. "4" becomes "5".
     */
    private String postLikeCount;
    private String postDescription;
    private String userId;
    private String imageAppUrl;
    private String createdDate;
    private String fullName;
    private String userImage;
    /**
     * Boxed, so it can be null besides 1 or another value; unboxing a null throws.
     */
    private Integer liked;
    private String reaction;
    private String reactionsAll;
    private String postDate;
    private String appName;

    public Post(String postId, String postImage, String postLikeCount, String postDescription, String userId,
                String imageAppUrl, String createdDate, String fullName, String userImage, Integer liked,
                String reaction, String reactionsAll, String postDate, String appName) {
        this.postId = postId;
        this.postImage = postImage;
        this.postLikeCount = postLikeCount;
        this.postDescription = postDescription;
        this.userId = userId;
        this.imageAppUrl = imageAppUrl;
        this.createdDate = createdDate;
        this.fullName = fullName;
        this.userImage = userImage;
        this.liked = liked;
        this.reaction = reaction;
        this.reactionsAll = reactionsAll;
        this.postDate = postDate;
        this.appName = appName;
    }

    public String getPostId() { return postId; }
    public String getPostImage() { return postImage; }
    public String getPostLikeCount() { return postLikeCount; }
    public void setPostLikeCount(String postLikeCount) { this.postLikeCount = postLikeCount; }
    public String getPostDescription() { return postDescription; }
    public String getUserId() { return userId; }
    public String getImageAppUrl() { return imageAppUrl; }
    public String getCreatedDate() { return createdDate; }
    public String getFullName() { return fullName; }
    public String getUserImage() { return userImage; }
    public Integer getLiked() { return liked; }
    public void setLiked(Integer liked) { this.liked = liked; }
    public String getReaction() { return reaction; }
    public String getReactionsAll() { return reactionsAll; }
    public String getPostDate() { return postDate; }
    public String getAppName() { return appName; }
}
