package com.mc.browser.view.webview.drag;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one drag at a time (a text-selection handle): tells the listeners when it starts, moves
 * and ends, and tells the source where it was dropped.
 */
public class DragController {

    private final List<DragListener> mListeners = new ArrayList<>();
    private DragSource mDragSource;

    public void addDragListener(DragListener listener) {
        mListeners.add(listener);
    }

    public void startDrag(DragSource source, Object info, int dragAction) {
        if (!source.allowDrag()) return;
        mDragSource = source;
        source.setDragController(this);
        for (DragListener listener : mListeners) {
            listener.onDragStart(source, info, dragAction);
        }
    }

    public void onDrag() {
        if (mDragSource == null) return;
        for (DragListener listener : mListeners) {
            listener.onDrag();
        }
    }

    public void endDrag(View target, boolean success) {
        if (mDragSource == null) return;
        mDragSource.onDropCompleted(target, success);
        mDragSource = null;
        for (DragListener listener : mListeners) {
            listener.onDragEnd();
        }
    }
}
