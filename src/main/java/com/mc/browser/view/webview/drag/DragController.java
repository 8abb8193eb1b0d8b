package com.mc.browser.view.webview.drag;

/**
 * The controller a DragSource is handed (a text-selection handle's drag).
 */
public class DragController {
}
