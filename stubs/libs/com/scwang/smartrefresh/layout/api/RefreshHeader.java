// Stand-in for SmartRefreshLayout's RefreshHeader (com.scwang.smartrefresh, not served by any
// registry): the part shown above the content while pulling down.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
