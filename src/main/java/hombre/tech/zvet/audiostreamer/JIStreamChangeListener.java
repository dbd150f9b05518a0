package hombre.tech.zvet.audiostreamer;

/**
 * Receives the AudioPlayer's events. States are 0 none, 1 stopped, 2 paused, 3 playing and 6
 * buffering; positions are in milliseconds.
 */
public interface JIStreamChangeListener {
    void onTrackChanged(MediaMetaData currentMediaMetaData);

    void onStateChanged(int state);

    void onPlayNext();

    void onSongComplete();

    void onProgress(int progress);
}
