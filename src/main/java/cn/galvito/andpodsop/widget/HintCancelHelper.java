/*
 * Handles the cancel button of a HintPopup shown by a fragment. The popup has already closed
 * itself; the helper reports the cancel as a button click of the fragment's page, named by the
 * popup's type string, or by the cancel text when the popup passes none.
 */
package cn.galvito.andpodsop.widget;

import android.text.TextUtils;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.fragment.BaseTypeFragment;
import cn.galvito.andpodsop.util.UmEventUtil;

public class HintCancelHelper {

    private HintCancelHelper() {
    }

    public static void onCancelClick(BaseTypeFragment<?, ?> fragment, String type) {
        String buttonName = TextUtils.isEmpty(type) ? fragment.getString(R.string.dialog_cancel) : type;
        UmEventUtil.eventModularClick(buttonName, fragment.getPageName());
    }
}
