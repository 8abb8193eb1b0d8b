/*
 * Carries the collection rows whose deletion CollectionAdapter sends to the server.
 */
package com.mc.browser.bus;

import com.mc.browser.dao.Collection;

import java.util.List;

/**
 * 描述:删除收藏事件
 */
public class DelCollectionEvn {

    public List<Collection> mDels;

    public DelCollectionEvn(List<Collection> Dels){
        mDels = Dels;

    }
}
