/*
 * A response code and message plus the content file paths. The getter returns the stored list
 * itself, so changes made through getFiles reach this instance.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

import java.util.List;

/** The content files (zip paths under site_url) the app downloads at start. */
public class FilesData extends ResponseCodeModel {
    private List<String> files;

    public FilesData(String responseCode, String responseMsg, List<String> files) {
        super(responseCode, responseMsg);
        this.files = files;
    }

    public List<String> getFiles() { return files; }
}
