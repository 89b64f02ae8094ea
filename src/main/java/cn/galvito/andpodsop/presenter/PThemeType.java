/*
 * Loads theme categories from the server and flattens them into one list for the theme type view.
 * Each category contributes a header item followed by its themes, all tagged with the category
 * key.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.ThemeRootEntry;
import cn.galvito.andpodsop.entity.TypesEntry;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.view.IThemeType;

import com.blankj.utilcode.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class PThemeType extends BasePresenter<IThemeType.IVThemeType> implements IThemeType.IPThemeType {
    public PThemeType(IThemeType.IVThemeType view) {
        super(view);
    }

    @Override
    public void themeType() {
        DataManager.themType().subscribe(getSubscriberNoHint(s -> {
            List<PopupThemeDO> list = new ArrayList<>();
            ThemeRootEntry homeEntry = GsonUtils.fromJson(s, ThemeRootEntry.class);
            // A null response or a null category list ends the callback without calling the view.
            if(homeEntry==null) return;
            List<TypesEntry> typesEntries = homeEntry.getTypes();
            if(typesEntries==null) return;
            for (TypesEntry typesEntry : typesEntries) {
                // Headers are marked with itemType 1 and take the category title as parent name.
                // Each child gets the same key as its header, so two categories with two themes
                // each give six items in order.
                PopupThemeDO itemTitle = new PopupThemeDO();
                itemTitle.setParentName(typesEntry.getTitle());
                itemTitle.setmTags(typesEntry.getKey());
                itemTitle.setItemType(1);
                list.add(itemTitle);
                for( PopupThemeDO popupThemeDO : typesEntry.getChildren()){
                    popupThemeDO.setmTags(typesEntry.getKey());
                    list.add(popupThemeDO);
                }
            }
            mView.getThemeTypeSuc(list);
        }));
    }
}
