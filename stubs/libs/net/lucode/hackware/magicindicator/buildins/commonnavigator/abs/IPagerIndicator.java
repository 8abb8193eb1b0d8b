// Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator, not served by
// any registry): the mark under the selected title of a CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Where the titles are, one entry per title in order.
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
