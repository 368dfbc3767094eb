/*
 * status is a boxed Boolean, so it can be null as well as true or false, and it must be checked
 * for null before unboxing. img only matters when status is true.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

/** The auto-erase answer: status true with img (a Base64 PNG), or an error code "2".."6". */
public class EraserData {
    private Boolean status;
    private String img;
    private String code;

    public EraserData(Boolean status, String img, String code) {
        this.status = status;
        this.img = img;
        this.code = code;
    }

    public Boolean getStatus() { return status; }
    public String getImg() { return img; }
    public String getCode() { return code; }
}
