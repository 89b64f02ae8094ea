/*
 * Stand-in for MagicIndicator's IMeasurablePagerTitleView (net.lucode.hackware.magicindicator.
 * buildins.commonnavigator.abs; library not served): a title that reports the box of its text.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
