/*
 * Declares callbacks for entering and leaving selection mode, selection changes, content width and
 * error messages; selection-change values all arrive as strings.
 */
package com.mc.browser.view.webview.drag;

public interface TextSelectionJavascriptInterfaceListener {
    public void tsjiStartSelectionMode();

    public void tsjiEndSelectionMode();

    public void tsjiSelectionChanged(String handleLeftOrRightValue,
                                     String handleXValue, String handleYValue, String rawContentWidthValue);

    public void tsjiSetContentWidth(float contentWidth);

    public void tsjiJSError(String error);
}
