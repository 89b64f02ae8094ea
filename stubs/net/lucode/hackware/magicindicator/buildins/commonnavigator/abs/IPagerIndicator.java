/*
 * Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator.buildins.
 * commonnavigator.abs; library not served): the indicator a CommonNavigator draws under its
 * titles. It gets the title boxes and follows page scrolls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
