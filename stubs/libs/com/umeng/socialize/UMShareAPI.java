// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize, a vendor SDK no registry serves):
// shares go to Android's share sheet (ShareAction), which returns no result, so there is nothing
// to receive or release here.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
