// Stand-in for Umeng's share targets (com.umeng.socialize.bean.SHARE_MEDIA): names the platform a
// share goes to.
package com.umeng.socialize.bean;

/** Share target platforms. */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    QQ,
    QZONE
}
