/*
 * Drives the launched main activity through Robolectric to check three request paths. The first is
 * a new-tracks list and a stream started from its first row. The second is error dialogs for an
 * unknown genre, an unplayable favourite and a lost network. The third is the sync gate. Each test
 * first resets state through AccountTest, then launches and settles the activity. Row, tab and
 * dialog lookups come from AccountTest, and launch, settle, idle and waitFor come from AppCase.
 */
package hombre.tech.zvet;

import static hombre.tech.zvet.AccountTest.dialogTexts;
import static hombre.tech.zvet.AccountTest.row;
import static hombre.tech.zvet.AccountTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.Track;

public class RequestTest extends AppCase {

    @Before
    public void start() {
        // The reset runs before launch so the new activity starts from the account helper's state
        // rather than from whatever an earlier test left behind.
        AccountTest.reset();
        launch();
        settle();
    }

    // A list request and a stream request come back through the task with their results
    @Test
    public void requestComesBackWithItsResult() {
        // Every media source reports a 3000 ms duration and a zero preparation delay, so the
        // player can prepare the stream without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        tab(activity, 1);
        assertEquals(20, ((RecyclerView) activity.findViewById(R.id.trackList)).getAdapter().getItemCount());
        // The first new track is captured before any click, so the later asserts compare against
        // the row that is played.
        Track track = AppState.newTracks.get(0);
        row(activity, 0).performClick();
        row(activity, 0).findViewById(R.id.playbutton).performClick();
        settle();
        // The URL only has to contain "/media/<id>.", so any file extension passes while the track
        // id must match.
        assertTrue(zApplication.streamer.getCurrentTrack().getMediaUrl().contains("/media/" + track.id + "."));
        assertEquals(track.title, zApplication.streamer.getCurrentTrack().getMediaTitle());
    }

    // A server error and a missing network show the error dialog with their message
    @Test
    public void errorsShowTheErrorDialog() {
        // Replacing the first genre key with an unknown one makes that genre's request fail; the
        // dialog text must then include 404.
        AppState.genreKeys[0] = "nosuch";
        RecyclerView genres = activity.findViewById(R.id.ganresList);
        // A fixed 600 by 1920 measure and layout pass makes the list bind its holders, so position
        // 0 has a view holder to click.
        genres.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        genres.layout(0, 0, 600, 1920);
        genres.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        settle();
        assertTrue(String.join(" ", dialogTexts()).contains("404"));

        // A favourite with id 999 is added so tab 3 has a first row whose playback ends in the
        // file-not-found message.
        AppState.favouriteTracks.add(new Track("3", "0", "999", "track/999", "Нет", "artist/1", "Снятый трек", "track/999"));
        tab(activity, 3);
        row(activity, 0).performClick();
        row(activity, 0).findViewById(R.id.playbutton).performClick();
        settle();
        assertTrue(dialogTexts().contains(activity.getString(R.string.filenotfound)));

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network info makes the activity see no active connection.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        tab(activity, 1);
        // The check is repeated under the "error dialog" label until the latest dialog is showing
        // with the network-error text.
        waitFor("error dialog", () -> ShadowDialog.getLatestDialog().isShowing() && dialogTexts().contains(activity.getString(R.string.networkerror)));
        // With no network, the new-tracks list is never filled, so its size stays 0.
        assertEquals(0, AppState.newTracks.size());
    }

    // The sync gate opens only once signed in with sync on
    @Test
    public void canSyncOnlyAfterSignInWithSyncOn() {
        tab(activity, 5);
        activity.findViewById(R.id.syncSwitch).performClick();
        idle();
        assertTrue(dialogTexts().contains(activity.getString(R.string.sync_need_auth)));
        // Turning the switch on while signed out only shows the sign-in message; the gate stays
        // closed.
        assertFalse(zApplication.canSync());
        AccountTest.signIn(activity, "tester", AccountTest.SECRET);
        // Signing in alone is not enough; the switch has to be turned on after sign-in before
        // canSync returns true.
        assertFalse(zApplication.canSync());
        activity.findViewById(R.id.syncSwitch).performClick();
        assertTrue(zApplication.canSync());
    }
}
