/*
 * Has no constructor taking values and no setters, so its three fields can only be filled by
 * reflection, as a JSON parser does; otherwise they stay null.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

/** An app shown in the promo slider or the "our apps" grid (remote config JSON). */
public class AppImageModel {
    private String image;
    private String appLink;
    private String name;

    public String getImage() { return image; }
    public String getAppLink() { return appLink; }
    public String getName() { return name; }
}
