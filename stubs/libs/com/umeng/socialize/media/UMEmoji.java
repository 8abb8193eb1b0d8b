// Stand-in for Umeng share's UMEmoji (com.umeng.socialize, a vendor SDK no registry serves):
// an animated emoji, shared by its URL.
package com.umeng.socialize.media;

public class UMEmoji extends BaseMediaObject {

    public UMEmoji(String url) {
        super(url);
    }
}
