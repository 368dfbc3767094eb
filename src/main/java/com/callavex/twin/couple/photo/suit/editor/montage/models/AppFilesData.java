/*
 * The same code, message and file list as FilesData, passed straight to its constructor under a
 * separate type.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

import java.util.List;

/** An app's file list, in the shape of FilesData. */
public class AppFilesData extends FilesData {
    public AppFilesData(String responseCode, String responseMsg, List<String> files) {
        super(responseCode, responseMsg, files);
    }
}
