/*
 * Pairs an effect name with a thumbnail. artValue is fixed at construction, while setArtType can
 * replace artType later, so the same object is updated in place once a thumbnail is matched.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

/** An art effect the server offers: artValue names it, artType is its thumbnail once matched. */
public class ArtEffect {
    private String artValue;
    private String artType;

    public ArtEffect(String artValue, String artType) {
        this.artValue = artValue;
        this.artType = artType;
    }

    public String getArtValue() { return artValue; }
    public String getArtType() { return artType; }
    public void setArtType(String artType) { this.artType = artType; }
}
