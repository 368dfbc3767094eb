/*
 * Ties one content file path to its download id; both fields are final, so an entry never changes
 * once its download has an id.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

/** One content file to download: its path under site_url and the download id. */
public class DownloadFilesModel {
    private final String url;
    private final int downloadId;

    public DownloadFilesModel(String url, int downloadId) {
        this.url = url;
        this.downloadId = downloadId;
    }

    public String getUrl() { return url; }
    public int getDownloadId() { return downloadId; }
}
