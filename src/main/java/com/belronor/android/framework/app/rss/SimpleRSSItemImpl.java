/*
 * Represents a plain RSS item that carries a single link. Equality and hashing depend on the link
 * alone, ordering follows the publication date, and toString returns the title.
 */
package com.belronor.android.framework.app.rss;

class SimpleRSSItemImpl extends AbstractRSSItem implements SimpleRSSItem {
    private String mUrl;

    @Override
    public String getLinkToRSSContent() {
        return mUrl;
    }

    @Override
    public boolean isSimpleRSSItem() {
        return true;
    }

    @Override
    public SimpleRSSItem asSimpleRSSItem() {
        return this;
    }

    @Override
    public int compareTo(final SimpleRSSItem another) {
        // A null argument sorts before this item; otherwise the publication dates decide.
        return another == null ? 1 : getPubDate().compareTo(another.getPubDate());
    }

    void setLink(final String link) {
        this.mUrl = link;
    }

    @Override
    public String toString() {
        return getTitle();
    }

    @Override
    public int hashCode() {
        // Two items with the same link hash alike whatever their titles, matching equals.
        return (mUrl == null) ? 0 : mUrl.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj instanceof SimpleRSSItemImpl) {
            final SimpleRSSItemImpl other = (SimpleRSSItemImpl) obj;
            if (mUrl == null) {
                if (other.getLinkToRSSContent() != null) {
                    result = false;
                }
            } else {
                result = mUrl.equals(other.getLinkToRSSContent());
            }
        } else {
            result = false;
        }

        return result;
    }
}
