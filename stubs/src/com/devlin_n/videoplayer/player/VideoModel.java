// Stand-in for the app's fork of DKVideoPlayer (com.devlin_n.videoplayer): one entry of the player's play list.
package com.devlin_n.videoplayer.player;

import com.devlin_n.videoplayer.controller.StandardVideoController;

public class VideoModel {

    private final String url;
    private final String title;
    private final StandardVideoController controller;

    public VideoModel(String url, String title, StandardVideoController controller) {
        this.url = url;
        this.title = title;
        this.controller = controller;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public StandardVideoController getController() {
        return controller;
    }
}
