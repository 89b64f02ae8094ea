/*
 * Lazily creates one shared instance and supplies the plaza tag from DataManager, storing each
 * result under "plaza_tag" in access preferences, or reads that stored value back, with an empty
 * string when nothing was stored.
 */
package cn.galvito.andpodsop.network.manager;

import cn.galvito.andpodsop.util.SPHelp;

import p9.j_2;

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

    public j_2<String> getPlazaTagFromNet() {
        return DataManager.getPopupTagList().f(tag -> SPHelp.setAccessParam("plaza_tag", tag));
    }

    public j_2<String> getPlazaTagFromCache() {
        return j_2.s((String) SPHelp.getAccessParam("plaza_tag", ""));
    }


}
