/*
 * Three UI-state booleans for editing bookmarks and history, read through is-getters.
 */
package com.mc.browser.bean;

public class EditBookmarkHistory {
    /**
     * There is no no-argument constructor, so every instance must start with all three flags
     * supplied.
     */
    private boolean isTitleEditBottonShow;
    private boolean isCanViewPagerSlide;
    private boolean isRecycleViewItemEditButtonShow;

    /**
     * The three booleans are positional: title button, pager slide, then item edit button. Passing
     * them in another order still compiles but swaps the states.
     */
    public EditBookmarkHistory(boolean isTitleEditBottonShow, boolean isCanViewPagerSlide, boolean isRecycleViewItemEditButtonShow) {
        this.isTitleEditBottonShow = isTitleEditBottonShow;
        this.isCanViewPagerSlide = isCanViewPagerSlide;
        this.isRecycleViewItemEditButtonShow = isRecycleViewItemEditButtonShow;
    }

    public boolean isTitleEditBottonShow() {
        return isTitleEditBottonShow;
    }

    public void setTitleEditBottonShow(boolean titleEditBottonShow) {
        isTitleEditBottonShow = titleEditBottonShow;
    }

    public boolean isCanViewPagerSlide() {
        return isCanViewPagerSlide;
    }

    public void setCanViewPagerSlide(boolean canViewPagerSlide) {
    }

    public boolean isRecycleViewItemEditButtonShow() {
        return isRecycleViewItemEditButtonShow;
    }

    public void setRecycleViewItemEditButtonShow(boolean recycleViewItemEditButtonShow) {
        isRecycleViewItemEditButtonShow = recycleViewItemEditButtonShow;
    }
}
