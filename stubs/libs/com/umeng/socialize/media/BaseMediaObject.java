// Stand-in for Umeng share's BaseMediaObject (com.umeng.socialize, a vendor SDK no registry
// serves): shared content reached by a URL, with a title and a description.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    private final String mUrl;
    private String mTitle;
    private String mDescription;

    protected BaseMediaObject(String url) {
        mUrl = url;
    }

    public String toUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Android's share sheet carries no thumbnail, so it is not kept.
     */
    public void setThumb(UMImage thumb) {
    }
}
