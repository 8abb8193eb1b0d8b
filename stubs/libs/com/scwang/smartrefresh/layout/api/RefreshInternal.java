// Stand-in for SmartRefreshLayout's RefreshInternal (com.scwang.smartrefresh, not served by any
// registry): a view the refresh layout shows while pulled, told its colours and when a refresh
// starts and ends.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

public interface RefreshInternal {
    @NonNull
    View getView();

    void setPrimaryColors(int... colors);

    void onStartAnimator(@NonNull RefreshLayout layout);

    void onFinish(@NonNull RefreshLayout layout);
}
