/*
 * Holds the title, description, publication date and thumbnail shared by feed items; the parsers
 * in this package set them through package-private setters, and callers read them through RSSItem.
 */
package com.belronor.android.framework.app.rss;

import java.util.Date;

/**
 * The parts every feed item has; the parsers fill them. An item is neither kind until a subclass
 * says which it is.
 */
abstract class AbstractRSSItem implements RSSItem {

    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected String mTAG = getClass().getSimpleName();

    private String mTitle;
    private String mDescription;
    private Date mPubDate;
    private RSSThumbnail mThumbnail;

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public Date getPubDate() {
        return mPubDate;
    }

    @Override
    public RSSThumbnail getThumbnail() {
        return mThumbnail;
    }

    @Override
    public boolean isMRSSItem() {
        return false;
    }

    /**
     * Callers check isMRSSItem first, since this default returns null.
     */
    @Override
    public MRSSItem asMRSSItem() {
        return null;
    }

    @Override
    public boolean isSimpleRSSItem() {
        return false;
    }

    @Override
    public SimpleRSSItem asSimpleRSSItem() {
        return null;
    }

    void setTitle(String title) {
        mTitle = title;
    }

    void setDescription(String description) {
        mDescription = description;
    }

    /**
     * A null date is allowed; the loader keeps items without a date whatever their age.
     */
    void setPubDate(Date pubDate) {
        mPubDate = pubDate;
    }

    void setThumbnail(RSSThumbnail thumbnail) {
        mThumbnail = thumbnail;
    }
}
