// Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh, not served by any
// registry): the layout as its listeners and headers see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void autoRefresh();

    void finishRefresh();

    void finishRefresh(int delayed);
}
