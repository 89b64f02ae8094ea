/*
 * Loads theme lists for the popup theme screens: recent themes, a paged list filtered by type, and
 * a ranking by topic. Each call fetches through DataManager without a progress indicator. The JSON
 * string reply is parsed into a ThemeRootEntry with GsonUtils, and the result goes to the view.
 * A failed request goes to the view's showError.
 */
package cn.galvito.andpodsop.presenter;

import android.text.TextUtils;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.ThemeRootEntry;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.view.IPopupTypeListAct;

import com.blankj.utilcode.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupTypeListPresenter extends BasePresenter<IPopupTypeListAct.IVPopupTypeListAct> implements IPopupTypeListAct.IPPopupTypeListAct {
    public PopupTypeListPresenter(IPopupTypeListAct.IVPopupTypeListAct view) {
        super(view);
    }

    @Override
    public void getRecentlyList() {
        // The whole parsed entry is passed on, not just its content list.
        DataManager.themRecently().subscribe(getSubscriberWithFailNoProgress(new OnSubscribe<String>() {
            @Override
            public void onSuccess(String s) {
                ThemeRootEntry themeRootEntry = GsonUtils.fromJson(s, ThemeRootEntry.class);
                mView.getThemeRecentlySuc(themeRootEntry);
            }

            @Override
            public void onFail(Throwable throwable) {
                mView.showError(throwable);
            }
        }));
    }

    @Override
    public void themeList(Integer typeId, String uuid, int requestPage) {
        // A type id of zero or less is sent as null. For example, 0 or -1 becomes null and 3 stays
        // 3. A null id stays null.
        DataManager.themList(typeId != null && typeId <= 0 ? null : typeId, uuid, requestPage)
                .subscribe(getSubscriberWithFailNoProgress(new OnSubscribe<String>() {
                    @Override
                    public void onSuccess(String s) {
                        ThemeRootEntry themeRootEntry = GsonUtils.fromJson(s, ThemeRootEntry.class);
                        List<PopupThemeDO> content = themeRootEntry.getContent();
                        // A missing content list becomes an empty list, so getThemeListSuc always
                        // receives a list along with the total count.
                        if (content == null) {
                            content = new ArrayList<>();
                        }
                        mView.getThemeListSuc(content, themeRootEntry.getTotalElements());
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        mView.showError(throwable);
                    }
                }));
    }

    @Override
    public void themeRank(String topicId, int requestPage) {
        DataManager.themeRank(topicId, requestPage).subscribe(getSubscriberWithFailNoProgress(new OnSubscribe<String>() {
            @Override
            public void onSuccess(String s) {
                // An empty reply is skipped, and the view is not called. Unlike themeList, the
                // content is passed on as parsed, with no substitute for null.
                if (!TextUtils.isEmpty(s)) {
                    ThemeRootEntry rootEntry = GsonUtils.fromJson(s, ThemeRootEntry.class);
                    mView.getThemeListSuc(rootEntry.getContent(), rootEntry.getTotalElements());
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                mView.showError(throwable);
            }
        }));
    }
}
