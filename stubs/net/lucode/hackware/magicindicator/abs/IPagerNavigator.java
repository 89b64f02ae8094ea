/*
 * Stand-in for MagicIndicator's IPagerNavigator (net.lucode.hackware.magicindicator.abs; library
 * not served): the view a MagicIndicator hosts, told about page scrolls and selections.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();
}
