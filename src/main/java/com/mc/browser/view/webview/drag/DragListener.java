/*
 * Declares callbacks for the start, progress and end of a drag.
 */
package com.mc.browser.view.webview.drag;

public interface DragListener {

    void onDragStart(DragSource source, Object info, int dragAction);

    void onDragEnd();

    void onDrag();
}
