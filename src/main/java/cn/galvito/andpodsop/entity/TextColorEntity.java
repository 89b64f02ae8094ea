/*
 * Builds the fixed palette of fourteen text colors, each pairing a swatch drawable with a color
 * resource and a selected flag. getList resolves every color resource through the app context and
 * sets selected on each entry whose resolved color equals the given int. The setters let callers
 * change selection after the list is built.
 */
package cn.galvito.andpodsop.entity;

import androidx.core.content.ContextCompat;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.util.ArrayList;
import java.util.List;

public class TextColorEntity {
    private int imageRes;
    private int colorRes;
    private boolean selected;

    public TextColorEntity() {
    }

    /**
     * colorInt must be a resolved color int, not a resource ID, because mSelected compares it with
     * resolved colors. If it matches none of the fourteen, every entry comes back unselected. Each
     * call builds a new list in the fixed order shown and resolves all fourteen colors again.
     */
    public static List<TextColorEntity> getList(int colorInt) {
        List<TextColorEntity> list = new ArrayList<>();
        list.add(new TextColorEntity(R.drawable.icon_fff, R.color.colorWhite, mSelected(colorInt, R.color.colorWhite)));
        list.add(new TextColorEntity(R.drawable.icon_000, R.color.color_000000, mSelected(colorInt, R.color.color_000000)));
        list.add(new TextColorEntity(R.drawable.icon_fa5151, R.color.color_fa5151, mSelected(colorInt, R.color.color_fa5151)));
        list.add(new TextColorEntity(R.drawable.icon_ff8f1f, R.color.color_ff8f1f, mSelected(colorInt, R.color.color_ff8f1f)));
        list.add(new TextColorEntity(R.drawable.icon_ffc300, R.color.color_ffc300, mSelected(colorInt, R.color.color_ffc300)));
        list.add(new TextColorEntity(R.drawable.icon_fbe14c, R.color.color_fbe14c, mSelected(colorInt, R.color.color_fbe14c)));

        list.add(new TextColorEntity(R.drawable.icon_9ac143, R.color.color_9ac143, mSelected(colorInt, R.color.color_9ac143)));
        list.add(new TextColorEntity(R.drawable.icon_00b578, R.color.color_00b578, mSelected(colorInt, R.color.color_00b578)));

        list.add(new TextColorEntity(R.drawable.icon_07b9b9, R.color.color_07b9b9, mSelected(colorInt, R.color.color_07b9b9)));
        list.add(new TextColorEntity(R.drawable.icon_1890ff, R.color.color_1890ff, mSelected(colorInt, R.color.color_1890ff)));
        list.add(new TextColorEntity(R.drawable.icon_3662ec, R.color.color_3662ec, mSelected(colorInt, R.color.color_3662ec)));
        list.add(new TextColorEntity(R.drawable.icon_8a38f5, R.color.color_8a38f5, mSelected(colorInt, R.color.color_8a38f5)));
        list.add(new TextColorEntity(R.drawable.icon_eb2f96, R.color.color_eb2f96, mSelected(colorInt, R.color.color_eb2f96)));
        list.add(new TextColorEntity(R.drawable.icon_dcdddd, R.color.color_dcdddd, mSelected(colorInt, R.color.color_dcdddd)));
        return list;
    }

    /**
     * Needs AppContext.getContext() to be available when getList runs. The comparison is an exact
     * int match, so the alpha bits must match too.
     */
    private static boolean mSelected(int colorInt, int colorRes) {
        int color = ContextCompat.getColor(AppContext.getContext(), colorRes);
        return colorInt == color;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * getList uses this constructor and passes the flag computed by mSelected; all three values
     * are stored as given.
     */
    public TextColorEntity(int imageRes, int colorRes, boolean selected) {
        this.imageRes = imageRes;
        this.colorRes = colorRes;
        this.selected = selected;
    }
}
