// Stand-in for Umeng share's UMWeb (com.umeng.socialize, a vendor SDK no registry serves):
// a web page, shared by its URL.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        super(url);
    }
}
