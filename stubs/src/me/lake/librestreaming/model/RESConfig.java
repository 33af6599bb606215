// Stand-in for librestreaming (me.lake.librestreaming): the streaming settings; only the video size and the RTMP address are kept, the camera and encoder settings have nothing to act on.
package me.lake.librestreaming.model;

public class RESConfig {

    private Size targetVideoSize;
    private String rtmpAddr;

    private RESConfig() {
    }

    public static RESConfig obtain() {
        return new RESConfig();
    }

    public void setFilterMode(int filterMode) {
    }

    public void setTargetVideoSize(Size targetVideoSize) {
        this.targetVideoSize = targetVideoSize;
    }

    public Size getTargetVideoSize() {
        return targetVideoSize;
    }

    public void setBitRate(int bitRate) {
    }

    public void setVideoFPS(int videoFPS) {
    }

    public void setVideoGOP(int videoGOP) {
    }

    public void setRenderingMode(int renderingMode) {
    }

    public void setDefaultCamera(int defaultCamera) {
    }

    public void setBackCameraDirectionMode(int backCameraDirectionMode) {
    }

    public void setFrontCameraDirectionMode(int frontCameraDirectionMode) {
    }

    public void setRtmpAddr(String rtmpAddr) {
        this.rtmpAddr = rtmpAddr;
    }

    public String getRtmpAddr() {
        return rtmpAddr;
    }
}
