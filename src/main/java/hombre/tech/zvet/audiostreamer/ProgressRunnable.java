package hombre.tech.zvet.audiostreamer;

/**
 * One progress tick of the player; the player posts it again every second while it plays.
 */
final class ProgressRunnable implements Runnable {
    final AudioPlayer player;

    ProgressRunnable(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.progressTick();
    }
}
