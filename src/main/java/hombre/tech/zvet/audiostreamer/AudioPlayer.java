package hombre.tech.zvet.audiostreamer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

/**
 * The app's one audio player. It plays a MediaMetaData's mediaUrl through MediaPlayer and reports
 * the track, the state (0 none, 1 stopped, 2 paused, 3 playing, 6 buffering) and, every second
 * while playing, the position in milliseconds to its listener. While a track is loaded it shows a
 * notification whose buttons send the "as.zvet.*" actions to AudioStreamingReceiver; next and
 * previous are worked out there, from the playing list.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final int STATE_STOPPED = 1, STATE_PAUSED = 2, STATE_PLAYING = 3, STATE_BUFFERING = 6;
    private static final String CHANNEL_ID = "player";
    private static final int NOTIFICATION_ID = 1;

    private static AudioPlayer instance;

    /**
     * Opens the app when the notification is tapped. Set by zApplication.
     */
    public PendingIntent contentIntent;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProgressRunnable progressRunnable = new ProgressRunnable(this);
    private MediaPlayer mediaPlayer;
    private MediaMetaData currentTrack;
    private JIStreamChangeListener listener;
    private int state;

    private AudioPlayer(Context context) {
        this.context = context;
    }

    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Creates the notification channel the player's notification is posted in (Android 8 and up).
     */
    public void initNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Плеер", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public static boolean isPlaying() {
        return instance != null && instance.state == STATE_PLAYING;
    }

    public MediaMetaData getCurrentTrack() {
        return currentTrack;
    }

    public void setListener(JIStreamChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The current track resumes when paused and is left alone while it plays or buffers. Any other
     * track, or the current one after stop, starts from the beginning.
     */
    public void play(MediaMetaData track) {
        if (track == null) {
            return;
        }
        if (track == currentTrack && state == STATE_PAUSED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
            return;
        }
        if (track == currentTrack && (state == STATE_PLAYING || state == STATE_BUFFERING)) {
            return;
        }
        // The track being left is reported stopped first, so its list row drops the playing icon.
        if (state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_BUFFERING) {
            setState(STATE_STOPPED);
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } else {
            mediaPlayer.reset();
        }
        currentTrack = track;
        if (listener != null) {
            listener.onTrackChanged(track);
        }
        setState(STATE_BUFFERING);
        try {
            mediaPlayer.setDataSource(track.getMediaUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.reset();
            setState(STATE_STOPPED);
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        setState(STATE_STOPPED);
    }

    /**
     * Only a started or paused track can seek; position is in milliseconds.
     */
    public void seekTo(int position) {
        if (state == STATE_PLAYING || state == STATE_PAUSED) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Reports the current position to the listener at once.
     */
    public void refreshProgress() {
        if (listener != null && (state == STATE_PLAYING || state == STATE_PAUSED)) {
            listener.onProgress(mediaPlayer.getCurrentPosition());
        }
    }

    void progressTick() {
        refreshProgress();
        if (state == STATE_PLAYING) {
            handler.postDelayed(progressRunnable, 1000);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(STATE_PLAYING);
    }

    /**
     * At the end of a track the next one is asked for the same way as the notification's next button.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_STOPPED);
        if (listener != null) {
            listener.onSongComplete();
            listener.onPlayNext();
        }
        context.sendBroadcast(actionIntent("as.zvet.next"));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        System.out.println("player error " + what + " " + extra);
        mp.reset();
        setState(STATE_STOPPED);
        return true;
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
        handler.removeCallbacks(progressRunnable);
        if (newState == STATE_PLAYING) {
            handler.post(progressRunnable);
        }
        if (newState == STATE_STOPPED) {
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
        } else {
            showNotification();
        }
    }

    private Intent actionIntent(String action) {
        return new Intent(action).setClass(context, AudioStreamingReceiver.class);
    }

    private PendingIntent actionPendingIntent(String action) {
        return PendingIntent.getBroadcast(context, 0, actionIntent(action), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void showNotification() {
        boolean paused = state == STATE_PAUSED;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(currentTrack.getMediaTitle())
                .setContentText(currentTrack.getMediaArtist())
                .setContentIntent(contentIntent)
                .setOngoing(!paused)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(android.R.drawable.ic_media_previous, "Назад", actionPendingIntent("as.zvet.previous"))
                .addAction(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause, paused ? "Играть" : "Пауза", actionPendingIntent(paused ? "as.zvet.play" : "as.zvet.pause"))
                .addAction(android.R.drawable.ic_media_next, "Далее", actionPendingIntent("as.zvet.next"))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Закрыть", actionPendingIntent("as.zvet.close"));
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
