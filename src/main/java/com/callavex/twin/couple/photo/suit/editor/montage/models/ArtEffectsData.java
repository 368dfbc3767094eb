/*
 * A response code and message plus the list of art effects; the list is stored as given, null
 * included, and the getter returns that same list.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

import java.util.List;

/** The list of art effects. */
public class ArtEffectsData extends ResponseCodeModel {
    private List<ArtEffect> artEffects;

    public ArtEffectsData(String responseCode, String responseMsg, List<ArtEffect> artEffects) {
        super(responseCode, responseMsg);
        this.artEffects = artEffects;
    }

    public List<ArtEffect> getArtEffects() { return artEffects; }
}
