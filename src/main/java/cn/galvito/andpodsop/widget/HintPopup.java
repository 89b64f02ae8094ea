/*
 * Centered popup on BasePopupWindow that shows a title, a list of strings and confirm and cancel
 * buttons, reporting clicks to an IClick listener. onViewCreated binds the views and sets created.
 * setData does nothing before that, so it must be called after the content view exists. Close and
 * cancel dismiss the popup, while confirm only notifies the listener and leaves dismissing to it.
 */
package cn.galvito.andpodsop.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.HintPopupStrsAdapter;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class HintPopup extends BasePopupWindow {

    private TextView tvTitle;
    private TextView tvCancel, btnSure;
    private RecyclerView rvContent;
    private HintPopupStrsAdapter strsAdapter;
    /**
     * Guards setData against running before the views are bound.
     */
    private boolean created;
    private IClick iClick;

    /**
     * No listener is set here, so cancel and confirm notify nobody.
     */
    public HintPopup(Context context, String title, String submitText, String cancelText) {
        super(context);
        setContentView(R.layout.popup_hint);
        setPopupGravity(Gravity.CENTER);
        setData(title, submitText, cancelText, null, true);
    }

    public HintPopup(@NonNull Context context, IClick click) {
        super(context);
        setContentView(R.layout.popup_hint);
        setPopupGravity(Gravity.CENTER);
        iClick = click;
    }


    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        tvTitle = findViewById(R.id.tvTitle);
        tvCancel = findViewById(R.id.tvCancel);
        rvContent = findViewById(R.id.rvContent);
        btnSure = findViewById(R.id.btnSure);

        findViewById(R.id.imgClose).setOnClickListener(view -> {
            dismiss(true);
        });
        // Dismisses first, then notifies the listener with an empty string.
        findViewById(R.id.tvCancel).setOnClickListener(view -> {
            dismiss(true);
            if (iClick != null) {
                iClick.iCancelClick("");
            }
        });
        // Confirm does not dismiss the popup; the listener must do so if needed.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iClick != null) {
                    iClick.iSubmitClick("");
                }
            }
        });
        created = true;
    }

    /**
     * 设置弹窗数据
     *
     * @param title      标题
     * @param submitText 确定
     * @param cancelText 取消
     * @param showCancel 是否展示取消按钮
     */
    public void setData(String title,
                        String submitText,
                        String cancelText, List<String> strs, boolean showCancel) {
        // Calls made before onViewCreated are ignored without error.
        if (!created) {
            return;
        }
        // Null or empty texts keep the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(submitText)) {
            btnSure.setText(submitText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            tvCancel.setText(cancelText);
        }
        tvCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // When strs is null or empty, the list keeps its previous contents.
        if (!com.blankj.utilcode.util.CollectionUtils.isNotEmpty(strs)) {
            return;
        }
        // The adapter and layout manager are created on first use and reused; later calls only
        // swap the data through setNewData.
        if (strsAdapter == null) {
            strsAdapter = new HintPopupStrsAdapter();
            rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
            rvContent.setAdapter(strsAdapter);
        }
        strsAdapter.setNewData(strs);

    }

    public interface IClick {
        void iSubmitClick(String s);

        void iCancelClick(String s);
    }
}
