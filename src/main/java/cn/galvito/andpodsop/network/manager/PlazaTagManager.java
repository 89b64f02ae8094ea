/*
 * Lazily creates one shared instance and supplies the plaza tag from DataManager, storing each
 * result under "plaza_tag" in access preferences, or reads that stored value back, with an empty
 * string when nothing was stored.
 */
package cn.galvito.andpodsop.network.manager;

import cn.galvito.andpodsop.util.SPHelp;

import io.reactivex.Observable;

public class PlazaTagManager {
    private static PlazaTagManager plazaTagManager;

    public static PlazaTagManager getInstance() {
        if (plazaTagManager == null) {
            synchronized (PlazaTagManager.class) {
                if (plazaTagManager == null) {
                    plazaTagManager = new PlazaTagManager();
                }
            }
        }
        return plazaTagManager;
    }

    public Observable<String> getPlazaTagFromNet() {
        return DataManager.getPopupTagList().doOnNext(tag -> SPHelp.setAccessParam("plaza_tag", tag));
    }

    public Observable<String> getPlazaTagFromCache() {
        return Observable.just((String) SPHelp.getAccessParam("plaza_tag", ""));
    }


}
