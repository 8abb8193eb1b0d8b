// Stand-in for MagicIndicator's IPagerNavigator (net.lucode.hackware.magicindicator, not served by
// any registry): what a MagicIndicator shows, told about the pager's scrolling.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Rebuilds the navigator from its adapter.
     */
    void notifyDataSetChanged();
}
