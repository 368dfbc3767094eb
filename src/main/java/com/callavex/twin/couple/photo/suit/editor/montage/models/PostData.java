/*
 * A response code and message with one page of posts. The page sits in a field named post,
 * although it holds a list, and is stored as given.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

import java.util.List;

/** A page of posts. */
public class PostData extends ResponseCodeModel {
    private List<Post> post;

    public PostData(String responseCode, String responseMsg, List<Post> post) {
        super(responseCode, responseMsg);
        this.post = post;
    }

    public List<Post> getPost() { return post; }
}
