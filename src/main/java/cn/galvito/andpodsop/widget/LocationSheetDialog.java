/*
 * The location screen's sheet of device lists. Only its listener contract is used: a choice in
 * the sheet reports the clicked view and the chosen list's title (current or nearby devices).
 */
package cn.galvito.andpodsop.widget;

import android.view.View;

public class LocationSheetDialog {

    private LocationSheetDialog() {
    }

    public interface IDialogListener {
        void iListener(View v, String tag);
    }
}
