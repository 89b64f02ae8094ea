/*
 * The bottom tab bar of bottom-navigation-bar 2.x with one addition: getmBottomNavigationItems,
 * the items added so far in tab order, read from the library's own list.
 */
package cn.galvito.andpodsop.widget.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.Field;
import java.util.List;

public class BottomNavigationBar extends com.ashokvarma.bottomnavigation.BottomNavigationBar {

    public BottomNavigationBar(Context context) {
        super(context);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The library's live item list (package-private there). Every item the app adds is this
     * package's BottomNavigationItem.
     */
    @SuppressWarnings("unchecked")
    public List<BottomNavigationItem> getmBottomNavigationItems() {
        try {
            Field field = com.ashokvarma.bottomnavigation.BottomNavigationBar.class.getDeclaredField("mBottomNavigationItems");
            field.setAccessible(true);
            return (List<BottomNavigationItem>) field.get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
