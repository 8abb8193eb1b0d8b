/*
 * Carries the bookmark rows to delete, keeping the given list reference.
 */
package com.mc.browser.bus;

import com.mc.browser.dao.Bookmark;

import java.util.List;

/**
 * 描述:删除书签事件
 */
public class DelBookmarkEvn {

    public List<Bookmark> mDels;

    public DelBookmarkEvn(List<Bookmark> Dels){
        mDels = Dels;

    }
}
