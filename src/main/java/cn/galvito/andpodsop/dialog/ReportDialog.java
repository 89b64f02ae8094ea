/*
 * Fixed-width dialog with a curved wheel of report reasons taken from R.array.report_array. The
 * wheel's selection callback keeps the chosen reason in selectItem. Submit attaches that string to
 * the clicked view as its tag before calling the caller's listener, and Cancel only forwards to
 * its own listener.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.galvito.andpodsop.R;


import com.aigestudio.wheelpicker.WheelPicker;

import java.util.Arrays;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ReportDialog extends BaseAnimDialog {
    private TextView tvCancel;
    private TextView tvSubmit;
    private WheelPicker wpReport;

    private View.OnClickListener mOnSubmitClickListener;
    private View.OnClickListener mOnCancelClickListener;
    /**
     * The reason shown first, then whatever the picker's item-selected callback sets.
     */
    private String selectItem;

    public ReportDialog(Context context) {
        super(context);
    }

    private void setListener() {
        tvCancel.setOnClickListener(v -> {
            if (mOnCancelClickListener != null) {
                mOnCancelClickListener.onClick(v);
            }
        });
        // Nothing happens on submit when no listener is set; otherwise the listener reads the
        // reason through v.getTag().
        tvSubmit.setOnClickListener(v -> {
            if (mOnSubmitClickListener != null) {
                v.setTag(selectItem);
                mOnSubmitClickListener.onClick(v);
            }
        });
        wpReport.setOnItemSelectedListener((picker, data, position) -> selectItem = (String) data);
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_report, null);
    }

    @Override
    public void initView(View view) {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // 260dp is converted to pixels, so the dialog keeps the same physical width at any
                // screen density; the height wraps the wheel.
                lp.width = AutoSizeUtils.dp2px(mContext, 260f);
                window.setAttributes(lp);
            }
        }
        tvCancel = view.findViewById(R.id.tvCancel);
        tvSubmit = view.findViewById(R.id.tvSubmit);
        wpReport = view.findViewById(R.id.wpReport);
        // Arrays.asList wraps the resource array as a fixed-size list backing the wheel.
        wpReport.setData(Arrays.asList(mContext.getResources().getStringArray(R.array.report_array)));
        selectItem = (String) wpReport.getData().get(wpReport.getCurrentItemPosition());
        wpReport.setCurved(true);
        wpReport.setSelectedItemTextColor(mContext.getResources().getColor(R.color.main_blue));
        wpReport.setItemTextColor(mContext.getResources().getColor(R.color.normal_text_color));
        wpReport.setItemSpace(AutoSizeUtils.dp2px(mContext, 2f));
        wpReport.setItemTextSize(AutoSizeUtils.dp2px(mContext, 14f));
        wpReport.setAtmospheric(true);

        setListener();
    }

    public void setOnCancelClickListener(View.OnClickListener onClickListener) {
        this.mOnCancelClickListener = onClickListener;
    }

    public void setOnSubmitClickListener(View.OnClickListener onClickListener) {
        this.mOnSubmitClickListener = onClickListener;
    }

    @Override
    public void show() {
        super.show();
    }
}
