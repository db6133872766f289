/*
 * The host's part of the start command (not a test of the app): starts the stand-in server, then
 * starts the app under Robolectric as a phone's launcher would, through the manifest's
 * MAIN/LAUNCHER activity; lets the main looper settle, prints the texts of the window that show,
 * and writes a screenshot to target/screen.png.
 */
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        final Activity activity = launch();
        ShadowLooper.idleMainLooper(Long.getLong("start.seconds", 3), TimeUnit.SECONDS);

        final View root = activity.getWindow().getDecorView();
        System.out.println("== Visible texts of " + activity.getClass().getName());
        printTexts(root);
        final Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: target/screen.png");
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

    private static void printTexts(View view) {
        if (!view.isShown()) {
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
