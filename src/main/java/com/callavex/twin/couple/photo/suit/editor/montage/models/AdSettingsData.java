/*
 * The ad settings answer as a bare response code and message, adding nothing to ResponseCodeModel.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

/** The ad settings answer: the code and its message. */
public class AdSettingsData extends ResponseCodeModel {
    public AdSettingsData(String responseCode, String responseMsg) {
        super(responseCode, responseMsg);
    }
}
