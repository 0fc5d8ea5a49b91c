package com.dorravex.OAConnect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorravex.OAConnect.Model.AbstractPopMenuModel;
import com.dorravex.OAConnect.UI.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.ServiceServer;

/** Drives the app as a user would under Robolectric: screens, the main looper, the stand-ins. */
public final class AppFlow {

    private AppFlow() {
    }

    /** Runs the main looper for {@code ms} of app time while background threads (network) go on. */
    public static void settle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            closeFinished();
            sleep(5);
        }
    }

    /** Runs the main looper until {@code done} holds; fails after {@code ms} of real time. */
    public static void waitFor(String what, long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            closeFinished();
            sleep(10);
        }
    }

    /** Takes the screens that finished through their last steps (onPause, onStop, onDestroy), as Android does. */
    private static void closeFinished() {
        for (java.util.Iterator<ActivityController<?>> it = SCREENS.iterator(); it.hasNext(); ) {
            ActivityController<?> screen = it.next();
            if (screen.get().isFinishing()) {
                it.remove();
                if (!screen.get().isDestroyed()) {
                    screen.close();
                }
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        SCREENS.add(controller);
        T activity = controller.get();
        settle(100);
        OPENED.add(activity);
        shot(activity, "open");
        return activity;
    }

    /** The next screen the app started, or null. */
    public static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts {@code screen}, skipping other starts, and returns its intent. */
    public static Intent awaitStart(Class<? extends Activity> screen, long ms) {
        Intent[] found = new Intent[1];
        waitFor("start of " + screen.getSimpleName(), ms, () -> {
            for (Intent i = nextStarted(); i != null; i = nextStarted()) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Opens the screen that an intent the app started names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(screen, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), view);
        assertTrue(view.performClick());
        settle(100);
    }

    /** A finger tap at (x, y) of a view, e.g. a map's marker; waits past the double-tap timeout. */
    public static void tap(View view, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle(400);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Picks the row titled {@code title} in the pop-up menu (PopMenuWindow) shown last. */
    public static void menu(String title) {
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no pop-up menu", pop);
        ListView list = pop.getContentView().findViewById(R.id.popmenu_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((AbstractPopMenuModel) list.getAdapter().getItem(i)).title)) {
                list.performItemClick(null, i, i);
                settle(100);
                return;
            }
        }
        throw new AssertionError("no menu row " + title);
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Logs in with phone and SMS code through the login screen; the stand-in creates the
     * account on first login. Returns the login screen; the app goes on to sync and the main screen.
     */
    public static LoginActivity login(String phone) {
        LoginActivity login = launch(LoginActivity.class);
        View root = root(login);
        type(root, R.id.et_cellphone_number, phone);
        click(root, R.id.bt_sms_verification_code);
        waitFor("SMS code for " + phone, 10000, () -> ServiceServer.get().store.sentCode(phone) != null);
        type(root, R.id.et_sms_verification_code, ServiceServer.get().store.sentCode(phone));
        click(root, R.id.bt_quick_login);
        return login;
    }

    /**
     * With -Doaconnect.screens=DIR (and -Drobolectric.graphicsMode=NATIVE) a PNG of each screen a test
     * opens, as it opens and again as the test ends, is saved in DIR to be looked at; else nothing.
     */
    public static void shot(Activity activity, String when) {
        String dir = System.getProperty("oaconnect.screens");
        View decor = activity.getWindow().getDecorView();
        if (dir == null || decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        png(activity, new java.io.File(dir, String.format("%s-%02d-%s-%s.png", System.getProperty("oaconnect.test"),
                ++shots, activity.getClass().getSimpleName(), when)));
    }

    /** Draws a screen as it stands into a PNG file. */
    public static void png(Activity activity, java.io.File file) {
        View decor = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(
                decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Called by the runner as a test ends: shots of the screens it opened, as they are now; the next test starts afresh. */
    public static void testEnded() {
        for (Activity activity : OPENED) {
            if (!activity.isDestroyed()) {
                shot(activity, "end");
            }
        }
        OPENED.clear();
        SCREENS.clear();
        // Robolectric drops the main looper's queued messages now; the app's EventBus (one per process) would wait
        // for ever for a main-thread delivery it queued before, so the next test gets a new bus, as a new process would.
        try {
            java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static final java.util.List<Activity> OPENED = new java.util.ArrayList<>();
    private static int shots;
    private static final java.util.List<ActivityController<?>> SCREENS = new java.util.ArrayList<>();

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
