/*
 * Filters an in-memory list of headset models by a typed keyword and reports the matches to the
 * view. setData must run first, because it flattens the brand lists into mHeadsetItems and builds
 * each item's upper-case search key. searchDevice then scans those keys with a substring test.
 * Until setData has run, every non-empty search reports an empty list.
 */
package cn.galvito.andpodsop.presenter;

import android.text.TextUtils;

import cn.galvito.andpodsop.entity.BrandInfo;
import cn.galvito.andpodsop.entity.net.HeadsetItem;
import cn.galvito.andpodsop.util.PinyinUtil;
import cn.galvito.andpodsop.view.IDeviceSearchView;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearchPresenter extends BasePresenter<IDeviceSearchView> {

    //用于搜索的数据列表
    private List<HeadsetItem> mHeadsetItems;


    public DeviceSearchPresenter(IDeviceSearchView view) {
        super(view);
    }

    /**
     * 设备搜索
     *
     * @param keyword
     */
    public void searchDevice(String keyword) {
        // Trimming first means keyword must not be null, and a keyword of only spaces counts as
        // empty.
        keyword = keyword.trim();
        List<HeadsetItem> resultList = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            mView.onEmptySearch(resultList);
            return;
        }
        if (mHeadsetItems != null && mHeadsetItems.size() > 0) {
            for (HeadsetItem info : mHeadsetItems) {
                // Example: brand X with model Pro gives the name X_Pro, so its key contains X_PRO;
                // typing pro is upper-cased to PRO, found inside that key, and X_Pro is returned.
                if (info.getKeywordName().contains(keyword.toUpperCase())) {
                    resultList.add(info);
                }
            }
        }
        mView.onSearchSuccess(resultList);
    }

    /**
     * 设置数据列表
     *
     * @param headsetInfos
     */
    public void setData(List<BrandInfo> headsetInfos) {
        mHeadsetItems = new ArrayList<>();
        for (BrandInfo infos : headsetInfos) {
            for (HeadsetItem info : infos.getModels()) {
                // The brand prefix is written into the item object itself, so passing the same
                // objects to setData twice adds the prefix twice.
                info.setName(infos.name + "_" + info.getName());
                info.setKewordName(PinyinUtil.getPingYinUpper(info.getName()).toUpperCase() + info.getName().toUpperCase() +
                        PinyinUtil.getPinYinHeadCharUpper(info.getName()).toUpperCase());
                mHeadsetItems.add(info);
            }
        }
    }
}
