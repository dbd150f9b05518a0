package hombre.tech.zvet;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import hombre.tech.zvet.widgets.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the app's tests: the stand-in server from stubs/ runs on this machine at the port that
 * R.string.baseUrl and syncUrl name, and the app starts through zApplication and MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    static final int PORT = 18765;

    protected MainActivity activity;

    @BeforeClass
    public static void startServer() {
        // one server a JVM, whichever class loader a test runs in
        if (System.getProperty("standin.port") == null) {
            standin.StandInServer.start(PORT);
            System.setProperty("standin.port", String.valueOf(PORT));
        }
    }

    protected MainActivity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Waits until every request the app started has finished and its result has landed. */
    @After
    public void settleRequests() {
        settle();
    }

    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // completed is read before the task count, so equal counts mean nothing was pending in between
        waitFor("requests", () -> pool.getCompletedTaskCount() == pool.getTaskCount() && shadowOf(Looper.getMainLooper()).isIdle()
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    /** The first view of the type in the tree, root included. */
    static <T extends View> T find(View root, Class<T> type) {
        return all(root, type).get(0);
    }

    /** Every view of the type in the tree, root included, in drawing order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background requests finish on their own threads). */
    protected static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }
}
