/*
 * Stand-in for the IMA SDK (not served by any registry): requests the ads of an ad tag. It fetches
 * the VAST document of the tag and, as it plays no ads, always answers with an ad error, on the UI
 * thread: the document has no ads, could not be fetched, or its ads are not played here. An app
 * then plays its content, as with a real SDK that finds no ad.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final List<AdErrorEvent.AdErrorListener> mErrorListeners = new ArrayList<AdErrorEvent.AdErrorListener>();
    private final Handler mUiThreadHandler = new Handler(Looper.getMainLooper());

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mErrorListeners.add(listener);
    }

    /** No ads manager is ever loaded here. */
    public void addAdsLoadedListener(AdsLoadedListener listener) {
    }

    public void contentComplete() {
    }

    public void requestAds(final AdsRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    message = read(request.getAdTagUrl()).matches("(?s).*<Ad[\\s>].*") ? "Ads are not played by this stand-in"
                            : "The VAST response has no ads";
                } catch (IOException e) {
                    message = "The VAST response could not be loaded: " + e.getMessage();
                }
                final AdError error = new AdError(message);
                mUiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (AdErrorEvent.AdErrorListener listener : new ArrayList<AdErrorEvent.AdErrorListener>(mErrorListeners)) {
                            listener.onAdError(new AdErrorEvent() {
                                @Override
                                public AdError getError() {
                                    return error;
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(String url) throws IOException {
        final InputStream in = new URL(url).openStream();
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            body.write(buffer, 0, read);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
