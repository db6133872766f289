package com.belronor.android.weather;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belronor.android.weather.ui.MasterActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.StartApp;
import stubs.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone's launcher does, with the stand-in server running, and waits for it.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the stand-in server, then the manifest's launcher activity, and lets it settle. */
    public static MasterActivity startApp() throws Exception {
        StubServer.start();
        return launch();
    }

    /** Starts the manifest's launcher activity, as a phone's launcher does, and lets it settle. */
    public static MasterActivity launch() throws Exception {
        final MasterActivity activity = (MasterActivity) StartApp.launch();
        settle();
        return activity;
    }

    /** Runs the main looper, 2 s of its clock, while the app's background work ends. */
    public static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("The app did not get there in time");
    }

    /** The texts of the text views under the view that show. */
    public static List<String> visibleTexts(View view) {
        final List<String> texts = new ArrayList<String>();
        if (view.isShown()) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The status-bar notification that the app shows, or null. */
    public static Notification statusBarNotification() {
        final List<Notification> notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return notifications.isEmpty() ? null : notifications.get(0);
    }

    /** The texts that the notification's view shows. */
    public static List<String> statusBarTexts(Notification notification) {
        return shownTexts(notification.contentView.apply(RuntimeEnvironment.getApplication(), null));
    }

    private static List<String> shownTexts(View view) {
        final List<String> texts = new ArrayList<String>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
