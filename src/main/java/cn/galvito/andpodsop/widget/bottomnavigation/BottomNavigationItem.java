/*
 * A tab of bottom-navigation-bar 2.x with getTitle(Context) made public. The chained setters the
 * app uses return this type, so a built item can be kept as it is.
 */
package cn.galvito.andpodsop.widget.bottomnavigation;

import android.content.Context;

import com.ashokvarma.bottomnavigation.ShapeBadgeItem;

import java.lang.reflect.Field;

public class BottomNavigationItem extends com.ashokvarma.bottomnavigation.BottomNavigationItem {

    public BottomNavigationItem(int iconResource, String title) {
        super(iconResource, title);
    }

    /**
     * The title as the library resolves it: the title resource when one is set, else the text.
     * Read from the library's fields, since its own getter is package-private.
     */
    public String getTitle(Context context) {
        try {
            Class<?> item = com.ashokvarma.bottomnavigation.BottomNavigationItem.class;
            Field titleResource = item.getDeclaredField("mTitleResource");
            Field title = item.getDeclaredField("mTitle");
            titleResource.setAccessible(true);
            title.setAccessible(true);
            int resource = titleResource.getInt(this);
            return resource != 0 ? context.getString(resource) : (String) title.get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public BottomNavigationItem setInactiveIconResource(int inactiveIconResource) {
        super.setInactiveIconResource(inactiveIconResource);
        return this;
    }

    @Override
    public BottomNavigationItem setActiveColor(int activeColor) {
        super.setActiveColor(activeColor);
        return this;
    }

    @Override
    public BottomNavigationItem setInActiveColor(int inActiveColor) {
        super.setInActiveColor(inActiveColor);
        return this;
    }

    @Override
    public BottomNavigationItem setBadgeItem(ShapeBadgeItem badgeItem) {
        super.setBadgeItem(badgeItem);
        return this;
    }
}
