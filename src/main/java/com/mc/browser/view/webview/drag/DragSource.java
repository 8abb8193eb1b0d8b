/*
 * Declares what a draggable source exposes: its controller, drop result and drag permission.
 */
package com.mc.browser.view.webview.drag;

import android.view.View;

public interface DragSource {

    void setDragController(DragController dragger);

    void onDropCompleted(View target, boolean success);

    boolean allowDrag();

}
