/*
 * One of the user's own posts, holding exactly what Post holds. The constructor forwards all
 * fourteen values in order, so the My posts list and the All posts feed share one field layout,
 * and changes to Post must be mirrored here.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

/** One of the user's own posts (My posts). */
public class MyPostModel extends Post {
    public MyPostModel(String postId, String postImage, String postLikeCount, String postDescription, String userId,
              String imageAppUrl, String createdDate, String fullName, String userImage, Integer liked,
              String reaction, String reactionsAll, String postDate, String appName) {
        super(postId, postImage, postLikeCount, postDescription, userId, imageAppUrl, createdDate, fullName,
                userImage, liked, reaction, reactionsAll, postDate, appName);
    }
}
