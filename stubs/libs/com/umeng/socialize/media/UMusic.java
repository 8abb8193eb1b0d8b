// Stand-in for Umeng share's UMusic (com.umeng.socialize, a vendor SDK no registry serves):
// a piece of music, shared by its URL.
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {

    public UMusic(String url) {
        super(url);
    }
}
