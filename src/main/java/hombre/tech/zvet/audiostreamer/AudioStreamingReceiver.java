/*
 * Turns media-button key presses, the audio-becoming-noisy broadcast and the app's own "as.zvet.*"
 * actions into calls on the AudioPlayer singleton or on the pager fragments. Each broadcast
 * fetches the player first, and nothing happens when it is null. Media-button intents are handled
 * and return. Other actions are then checked in order: play, pause or noisy, and finally a switch
 * for next, close and previous. Play clears AppState.playerClosed and close sets it.
 */
package hombre.tech.zvet.audiostreamer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.MainActivity;
import hombre.tech.zvet.R;
import hombre.tech.zvet.fragments.FragmentMain;
import hombre.tech.zvet.fragments.FragmentTrack;

public class AudioStreamingReceiver extends BroadcastReceiver
{
    private AudioPlayer player;

    /**
     * Next and previous go through the FragmentTrack at pager page 1 rather than the player, so
     * that fragment picks the track; the cast expects that page to be a FragmentTrack.
     */
    private static void playNext() {
        ((FragmentTrack)MainActivity.pagerAdapter.getItem(1)).playNext();
    }

    private static void playPrevious() {
        ((FragmentTrack)MainActivity.pagerAdapter.getItem(1)).playPrevious();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        player = AudioPlayer.getInstance(context);
        if (player != null) {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
                // Intents without extras or without a key event are ignored.
                if (intent.getExtras() == null) {
                    return;
                }
                final KeyEvent keyEvent = (KeyEvent)intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                if (keyEvent == null) {
                    return;
                }
                // Only the press is handled, so a single button press is not acted on again at its
                // release.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return;
                }
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // Play/pause or the headset hook starts the current track when nothing is
                        // playing; when something is playing it falls through to the pause case.
                        if (!AudioPlayer.isPlaying()) {
                            player.play(player.getCurrentTrack());
                            break;
                        }
                        // already playing: fall through to pause
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        player.pause();
                        break;
                    // These cases return at once, which has the same effect as break followed by
                    // the return below.
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        playNext();
                        return;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        playPrevious();
                        return;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        player.play(player.getCurrentTrack());
                        return;
                    default:
                        break;
                }
                return;
            }
            player = AudioPlayer.getInstance(context);
            if (intent.getAction().equals("as.zvet.play")) {
                AppState.playerClosed = false;
                player.play(player.getCurrentTrack());
                return;
            }
            // Becoming noisy, such as the audio output being disconnected, pauses exactly like the
            // explicit pause action.
            if (intent.getAction().equals("as.zvet.pause") || intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                player.pause();
                return;
            }
            final String action = intent.getAction();
            switch (action) {
                case "as.zvet.next": {
                    System.out.println("NOTIFY_NEXT");
                    playNext();
                    break;
                }
                case "as.zvet.close": {
                    AppState.playerClosed = true;
                    player.stop();
                    // Close also hides the player view through the activity of the fragment at
                    // page 0; any exception, such as a detached fragment with no activity, is
                    // swallowed and the stop still stands.
                    FragmentMain fragmentMain = (FragmentMain) MainActivity.pagerAdapter.getItem(0);
                    try {
                        fragmentMain.getActivity().findViewById(R.id.player).setVisibility(View.GONE);
                    } catch (Exception e) {}
                    break;
                }
                case "as.zvet.previous": {
                    playPrevious();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
