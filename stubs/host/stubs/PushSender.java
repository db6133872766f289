/*
 * Stand-in for the push transport, a host this machine lacks: it delivers a push to the app as the
 * transport does, an Intent with the transport's action and String extras, sent to the app's
 * package, where the manifest's push receiver takes it. The push is written "key=value&key=value",
 * e.g. "typ=3&locAlias=USNY0996&dist=4".
 */
package stubs;

import android.content.Context;
import android.content.Intent;

public final class PushSender {

    private PushSender() {
    }

    public static void send(Context context, String push) {
        final Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
        for (String extra : push.split("&")) {
            final int equals = extra.indexOf('=');
            intent.putExtra(extra.substring(0, equals), extra.substring(equals + 1));
        }
        context.sendBroadcast(intent);
    }
}
