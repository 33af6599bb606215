// Stand-in for Cling support (org.fourthline.cling.support): what a renderer reports of its current media.
package org.fourthline.cling.support.model;

public class MediaInfo {

    private final String currentURIMetaData;
    private final String mediaDuration;

    public MediaInfo(String currentURIMetaData, String mediaDuration) {
        this.currentURIMetaData = currentURIMetaData;
        this.mediaDuration = mediaDuration;
    }

    public String getCurrentURIMetaData() {
        return currentURIMetaData;
    }

    /**
     * As H:MM:SS.
     */
    public String getMediaDuration() {
        return mediaDuration;
    }
}
