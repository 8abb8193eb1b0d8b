// Stand-in for Umeng share's UMMin (com.umeng.socialize, a vendor SDK no registry serves):
// a mini program, shared by its URL.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {

    public UMMin(String url) {
        super(url);
    }
}
