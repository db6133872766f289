package com.belronor.android.framework.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.belronor.android.framework.app.ui.navigation.Navigator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes snapshots of views for sharing: the picture is written to the cache and handed on as a
 * content address that other apps may read. The snapshot dialog shows while it is taken.
 */
public class SnapshotManager {

    /** The dialog shown while a snapshot is taken. */
    public static final int SNAPSHOT_DIALOG_ID = 10035;

    /** Hears that a snapshot is ready. */
    public interface SnapshotListener {
        /** @param pictureUri the picture's address, or null when it could not be written */
        void onSnapshotReady(Uri pictureUri);
    }

    private final Context mContext;
    private final Navigator mNavigator;

    public SnapshotManager(Context context, Navigator navigator) {
        mContext = context;
        mNavigator = navigator;
    }

    /** Draws the view once the snapshot dialog shows, then tells the listener. */
    public void snapshot(final View view, final SnapshotListener listener) {
        mNavigator.showDialog(SNAPSHOT_DIALOG_ID);
        view.post(new Runnable() {
            @Override
            public void run() {
                listener.onSnapshotReady(write(view));
            }
        });
    }

    private Uri write(View view) {
        final Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        final File dir = new File(mContext.getCacheDir(), "snapshots");
        final File file = new File(dir, "snapshot.png");
        try {
            dir.mkdirs();
            final FileOutputStream out = new FileOutputStream(file);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            return null;
        }
        return FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".snapshots", file);
    }
}
