// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize, a vendor SDK no registry serves):
// the platform a share is meant for.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
