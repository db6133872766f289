/*
 * Adds Brightcove extension values to an MRSS item: player and playlist ids, title id, duration,
 * the embeddable flag, view count and an error record. Only the parser in this package fills them,
 * through package-private setters. Values the feed omits keep their defaults: null, 0 or false.
 */
package com.belronor.android.framework.app.rss;

public class BrightcoveMRSSItem extends MRSSItemImpl {

    private BrightcoveError mError;

    private BrightcoveViewCount mViewCount;

    private String mPlayerId;

    private String mPlaylistId;

    private long mTitleId;

    private long mDuration;

    private boolean isEmbeddable;

    public BrightcoveError getError() {
        return mError;
    }

    public BrightcoveViewCount getViewCount() {
        return mViewCount;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getPlaylistId() {
        return mPlaylistId;
    }

    public long getTitleId() {
        return mTitleId;
    }

    public long getDuration() {
        return mDuration;
    }

    public boolean isEmbeddable() {
        return isEmbeddable;
    }
    
    void setTitleId(final long titleId) {
        this.mTitleId = titleId;
    }
    
    /**
     * The parser creates the error record only when the first code or message element arrives, so
     * null means the feed carried neither.
     */
    void setError(final BrightcoveError error) {
        this.mError = error;
    }

    void setViewCount(final BrightcoveViewCount viewCount) {
        this.mViewCount = viewCount;
    }


    void setPlayerId(final String playerId) {
        this.mPlayerId = playerId;
    }

    void setPlaylistId(final String playlistId) {
        this.mPlaylistId = playlistId;
    }

    void setDuration(final long duration) {
        this.mDuration = duration;
    }

    void setEmbeddable(final boolean embeddable) {
        this.isEmbeddable = embeddable;
    }
}
