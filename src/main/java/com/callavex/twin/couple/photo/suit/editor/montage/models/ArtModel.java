/*
 * One name-value pair for an art request, where data holds the image as Base64 text; both fields
 * are final, so a pair never changes after creation.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

/** One named part of an art request: the field name and its value (a Base64 image). */
public class ArtModel {
    private final String name;
    private final String data;

    public ArtModel(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public String getName() { return name; }
    public String getData() { return data; }
}
