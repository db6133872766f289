/*
 * The host's part of the start command (not a test of the app): starts the stand-in server, then
 * starts the app under Robolectric as a phone's launcher would, through the manifest's
 * MAIN/LAUNCHER activity; lets the main looper settle, prints the texts of the window that show
 * and of a dialog over it, and writes a screenshot to target/screen.png. Given a push
 * (-Dstart.push=...), it hands it to the app through the push transport's stand-in once the app has
 * settled. Then it prints the status-bar notification. Given texts to tap (-Dstart.tap=Menu,Traffic),
 * it touches, in turn, what shows each text, as a user would, and lets the app settle after each
 * tap; given a place (-Dstart.location=latitude,longitude), the device's GPS reports it.
 */
package stubs;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        final Activity activity = launch();
        if (System.getProperty("start.location") != null) {
            // The device's position fix, as its GPS would give it.
            final String[] at = System.getProperty("start.location").split(",");
            final Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(at[0]));
            fix.setLongitude(Double.parseDouble(at[1]));
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        }
        ShadowLooper.idleMainLooper(Long.getLong("start.seconds", 3), TimeUnit.SECONDS);
        if (System.getProperty("start.push") != null) {
            PushSender.send(activity, System.getProperty("start.push"));
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        }

        if (System.getProperty("start.tap") != null) {
            for (String text : System.getProperty("start.tap").split(",")) {
                tap(activity.getWindow().getDecorView(), text.trim());
                for (int i = 0; i < 30; i++) {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    Thread.sleep(10);
                }
            }
        }

        final View root = activity.getWindow().getDecorView();
        System.out.println("== Visible texts of " + activity.getClass().getName());
        printTexts(root);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        final Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: target/screen.png");
        for (Notification notification : shadowOf((NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("== Status-bar notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
            printTexts(notification.contentView.apply(activity, null));
            final Uri sound = notification.sound;
            System.out.println("(sound: " + (sound != null ? activity.getResources().getResourceEntryName(
                    Integer.parseInt(sound.getLastPathSegment())) : (notification.defaults & Notification.DEFAULT_SOUND) != 0
                    ? "default" : "none") + "; vibration: " + ((notification.defaults & Notification.DEFAULT_VIBRATE) != 0)
                    + "; light: " + ((notification.flags & Notification.FLAG_SHOW_LIGHTS) != 0) + ")");
        }
    }

    /** Starts the manifest's MAIN/LAUNCHER activity with the launcher's intent, as a phone does. */
    public static Activity launch() throws ClassNotFoundException {
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        final ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        @SuppressWarnings("unchecked")
        final Class<? extends Activity> activityClass =
                (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(activityClass,
                launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
    }

    /** Touches the middle of what shows the text, as a finger would. */
    private static void tap(View root, String text) {
        final View view = find(root, text);
        if (view == null) {
            System.out.println("== Nothing shows \"" + text + "\" to tap");
            return;
        }
        final int[] at = new int[2];
        view.getLocationInWindow(at);
        final float x = at[0] + view.getWidth() / 2f;
        final float y = at[1] + view.getHeight() / 2f;
        final long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
