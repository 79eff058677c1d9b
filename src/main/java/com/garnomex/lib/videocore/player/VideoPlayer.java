/*
 * Player contract plus the Builder that carries one playback request. A caller fills a Builder
 * through chained setters and hands it to playWith; the interface then covers transport control,
 * listener registration, sizing, volume, resolution, play range, looping, seeking and surface
 * binding. Builder only stores values: it has no build step and checks nothing, so nulls and
 * out-of-range numbers reach the implementation as given.
 */
package com.garnomex.lib.videocore.player;

import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.garnomex.lib.videocore.player.listener.PlaybackListener;
import com.ss.ttvideoengine.DataSource;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.preloader.TTAVPreloaderItem;

public interface VideoPlayer {

    /**
     * As a member of an interface this class is implicitly public and static, so new
     * VideoPlayer.Builder() needs no player instance; each setter returns this so calls chain.
     */
    class Builder {
        public String getVid() {
            return vid;
        }

        public Builder setVid(String vid) {
            this.vid = vid;
            return this;
        }

        public long getStartPosition() {
            return startPosition;
        }

        public Builder setStartPosition(long startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public long getEndPosition() {
            return endPosition;
        }

        public Builder setEndPosition(long endPosition) {
            this.endPosition = endPosition;
            return this;
        }

        public VideoModel getVideoModel() {
            return videoModel;
        }

        public Builder setVideoModel(VideoModel videoModel) {
            this.videoModel = videoModel;
            return this;
        }

        public TTAVPreloaderItem getPreloadItem() {
            return preloadItem;
        }

        public SparseArray<String> getUrlMap() {
            return urlMap;
        }

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getCover() {
            return cover;
        }

        public Builder setCover(String cover) {
            this.cover = cover;
            return this;
        }

        public int getMode() {
            return mode;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public int getWidth() {
            return width;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public int getHeight() {
            return height;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Resolution getResolution() {
            return resolution;
        }

        public Builder setResolution(Resolution resolution) {
            this.resolution = resolution;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DataSource getDataSource() {
            return dataSource;
        }

        /**
         * Stores the caller's SparseArray by reference, so later edits by the caller, or through
         * getUrlMap, change what this Builder holds.
         */
        public Builder setUrlMap(SparseArray<String> urlMap) {
            this.urlMap = urlMap;
            return this;
        }

        public Builder setPreloadItem(TTAVPreloaderItem preloadItem) {
            this.preloadItem = preloadItem;
            return this;
        }

        /** A file on this device to play (before the url). */
        public String getLocalUrl() {
            return localUrl;
        }

        public Builder setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        /** A raw resource to play, 0 for none. */
        public int getRawResId() {
            return rawResId;
        }

        public Builder setRawResId(int rawResId) {
            this.rawResId = rawResId;
            return this;
        }

        public Builder setDataSource(DataSource dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        /**
         * Fields left unset keep Java defaults: null for objects and 0 for mode, width, height and
         * rawResId.
         */
        private String vid;
        private VideoModel videoModel;
        private TTAVPreloaderItem preloadItem;
        private SparseArray<String> urlMap;
        private String title;
        private String cover;
        private int mode;
        private int width;
        private int height;
        private Resolution resolution;
        private String url;
        private String localUrl;
        private int rawResId;
        /**
         * The range defaults to start 0 and end -1; setPlayRange on the player takes the same pair
         * of longs.
         */
        private long startPosition = 0;
        private long endPosition = -1;

        private DataSource dataSource;
    }

    /**
     * Receives the Builder itself, not a copy, so changing it after this call alters the object
     * the implementation was given.
     */
    void playWith(Builder builder);

    /**
     * Takes a PlaybackListener, the type PlayerStatusDispatcher also implements, so a dispatcher
     * can be added here to fan events out to many listeners.
     */
    void addListener(PlaybackListener listener);

    void removeListener(PlaybackListener listener);

    void play();

    void pause();

    void resume();

    boolean isPlaying();

    void stop();

    void reset();

    void setSize(int width, int height);

    void setVolume(float leftVolume, float rightVolume);


    boolean isPrepared();

    boolean isCompleted();

    int getWidth2();

    int getHeight2();

    int getVideoWidth2();

    int getVideoHeight2();

    float getVolume2();

    /**
     * getResolution and setResolution use the same Resolution type as the Builder's resolution
     * field; getSupportedResolutions returns an array of it.
     */
    Resolution getResolution();

    void setResolution(Resolution resolution);

    Resolution[] getSupportedResolutions();

    long getCurrentPosition();

    long getDuration2();

    float getSpeed();

    boolean isLooping();

    void setLooping(boolean isLooping);

    void setPlayRange(long startPosition, long endPosition);

    /**
     * The position keeps the parameter name mesc; it is a long, like getCurrentPosition and
     * getDuration2.
     */
    void seekTo(long mesc);

    boolean isReleased();

    void release();

    int getBufferPercent();

    VideoModel getVideoModel();

    void updateTextureViewSize(boolean isLayoutChanged);

    /**
     * Two ways to hand over an output target: a Surface directly or a SurfaceHolder, both Android
     * view types.
     */
    void setSurface(Surface surface);

    void setSurfaceHolder(SurfaceHolder holder);

    /**
     * Returns a boolean, unlike updateTextureViewSize, which takes an isLayoutChanged flag and
     * returns nothing.
     */
    boolean refreshTextureSize();
}
