package com.jalvofen.models;

/**
 * One file found under the Downloads folder: its name, absolute path, size in bytes and last
 * modified time in milliseconds.
 */
public class DownloadsModel {
    private String DownloadFileName;
    private String DownloadFilePath;
    private long DownloadFileSize;
    private long LastModified;

    public String getDownloadFileName() {
        return DownloadFileName;
    }

    public void setDownloadFileName(String downloadFileName) {
        DownloadFileName = downloadFileName;
    }

    public String getDownloadFilePath() {
        return DownloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        DownloadFilePath = downloadFilePath;
    }

    public long getDownloadFileSize() {
        return DownloadFileSize;
    }

    public void setDownloadFileSize(long downloadFileSize) {
        DownloadFileSize = downloadFileSize;
    }

    public long getLastModified() {
        return LastModified;
    }

    public void setLastModified(long lastModified) {
        LastModified = lastModified;
    }
}
