package com.belronor.android.framework.app.rss;

/**
 * One "media:content" of a media feed item, made from its attributes in the order Media RSS gives
 * them. Only those the app reads are kept. The duration is in seconds.
 */
public class MRSSContent {

    private static final String MEDIUM_VIDEO = "video";
    private static final String MEDIUM_IMAGE = "image";

    private final String mUrl;
    private final String mType;
    private final String mMedium;
    private final int mBitrate;
    private final int mDuration;
    private final int mHeight;
    private final int mWidth;

    public MRSSContent(String url, long fileSize, String type, String medium, boolean isDefault, String expression,
            int bitrate, float framerate, float samplingrate, int channels, int duration, int height, int width,
            String lang) {
        mUrl = url;
        mType = type;
        mMedium = medium;
        mBitrate = bitrate;
        mDuration = duration;
        mHeight = height;
        mWidth = width;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getBitrate() {
        return mBitrate;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    /** The medium says it, else the MIME type's kind: "video/mp4" is a video. */
    public boolean isVideoContent() {
        return is(MEDIUM_VIDEO);
    }

    public boolean isImageContent() {
        return is(MEDIUM_IMAGE);
    }

    private boolean is(String kind) {
        return mMedium != null ? kind.equals(mMedium) : mType != null && mType.startsWith(kind + "/");
    }

    /** Whether the medium or the MIME type starts with the media type; an empty one takes any. */
    boolean isOfType(String mediaType) {
        return mediaType == null || mediaType.isEmpty() || (mMedium != null && mMedium.startsWith(mediaType))
                || (mType != null && mType.startsWith(mediaType));
    }
}
