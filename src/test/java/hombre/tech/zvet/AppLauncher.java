/*
 * Runs the app once under Robolectric with native graphics and a 360dp by 720dp xxhdpi screen,
 * against the local server that AppCase starts. The single test launches MainActivity, waits for
 * the home sets and then for the first set's poster image, draws the whole window into
 * target/screen.png and prints the set titles. The waits have to come before the drawing, or the
 * picture would show an empty grid.
 */
package hombre.tech.zvet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.PlaylistItem;

/**
 * The start: Robolectric hosts the app as Android would, against the stand-in server. Writes
 * target/screen.png and prints the home sets. Run with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
public class AppLauncher extends AppCase {
    @Test
    public void start() throws Exception {
        launch();
        // The sets arrive from a background request, so the grid is only looked up once
        // AppState.playlistItems holds entries.
        waitFor("home sets", () -> AppState.playlistItems.size() > 0);
        GridView sets = activity.findViewById(R.id.setsList);
        // The poster of the first cell loads on its own, after the grid has its rows; drawing
        // before its drawable is set would capture a blank tile.
        waitFor("set thumbnails", () -> ((ImageView) sets.getChildAt(0).findViewById(R.id.poster)).getDrawable() != null);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Bitmap.compress ignores the quality argument of 100 for this
            // format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home sets served by " + activity.getString(R.string.baseUrl) + ":");
        for (PlaylistItem item : AppState.playlistItems) System.out.println("  " + item.title);
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
