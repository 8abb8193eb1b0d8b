// Stand-in for MagicIndicator's BadgeAnchor (net.lucode.hackware.magicindicator, not served by any
// registry): which edge of a BadgePagerTitleView, or of its title's content, a badge is placed
// from.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    CONTENT_LEFT,
    CONTENT_TOP,
    CONTENT_RIGHT,
    CONTENT_BOTTOM
}
