// Stand-in for MagicIndicator's PositionData (net.lucode.hackware.magicindicator, not served by
// any registry): where one title and its content lie in the navigator's strip.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mRight;
    public int mContentLeft;
    public int mContentRight;
}
