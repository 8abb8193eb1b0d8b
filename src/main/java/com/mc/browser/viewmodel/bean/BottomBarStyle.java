package com.mc.browser.viewmodel.bean;

public enum  BottomBarStyle {
    DEFAULT_LAYOUT,//未知 防止写错枚举
    COMMON_LAYOUT,//首页布局 直播 预赛团购...
    BIG_PICTURE_LAYOUT,//要闻 需要下拉刷新的界面
    VIDEO_LAYOUT,//短视频
    QA_LAYOUT,//问答 娱乐等
    VIDEO_LAYOUT_GO_BACK//短视频

    ;

    /**
     * Maps a stored ordinal back to a style. Any unmatched value, such as -1 or 6, yields
     * DEFAULT_LAYOUT.
     */
    public static BottomBarStyle getBottomBarStyleByOrdinal(int ordinal) {
        for (BottomBarStyle style : values()) {
            if (style.ordinal() == ordinal) {
                return style;
            }
        }
        return DEFAULT_LAYOUT;
    }
}
