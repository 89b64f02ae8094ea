/*
 * Shows a bottom sheet listing other apps, filtered by a text box, and saves the tapped app into
 * the cached popup configuration. The caller supplies the full list through setSourceList, either
 * before or after the view exists. Both places create adapterList lazily, and the adapter is
 * refreshed only once it exists. Typing rebuilds adapterList from sourceList. A click deselects
 * the other entries, stores the app name and package through SystemUtil, then dismisses the sheet,
 * which fires the dismiss listener.
 */
package cn.galvito.andpodsop.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.OtherAppAdapter;
import cn.galvito.andpodsop.entity.OtherAppEntity;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.util.SystemUtil;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 应用选择框
 **/
public class AppSheetDialog extends BottomSheetDialogFragment implements OtherAppAdapter.OtherAppListener {
    /**
     * sourceList is the caller's full list, kept by reference; adapterList is a separate working
     * list that the adapter shows and the filter rewrites in place.
     */
    private OtherAppAdapter otherAppAdapter;
    private List<OtherAppEntity> sourceList;
    private List<OtherAppEntity> adapterList;
    /**
     * Loaded in onViewCreated, so onClick depends on the view having been created first.
     */
    private SystemConfig cacheConfig;
    private onDismissListener onDismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_app_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cacheConfig = SystemUtil.getCacheConfig();
        RecyclerView rv = view.findViewById(R.id.rv);
        EditText edAppName = view.findViewById(R.id.ed_app_name);
        otherAppAdapter = new OtherAppAdapter(this);
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.setAdapter(otherAppAdapter);
        // Kept if setSourceList already filled it, so a list supplied earlier appears at once.
        if (adapterList == null) {
            adapterList = new ArrayList<>();
        }
        otherAppAdapter.setList(adapterList);
        edAppName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty or null query restores the whole source list. Otherwise the match is a
                // case-sensitive substring test on the app name, so "Mus" matches "Music" but
                // "mus" does not. Null entries and entries without a name are skipped.
                if (sourceList == null) {
                    return;
                }
                adapterList.clear();
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    adapterList.addAll(sourceList);
                } else {
                    for (OtherAppEntity entity : sourceList) {
                        if (entity != null && entity.getAppName() != null && entity.getAppName().contains(s.toString())) {
                            adapterList.add(entity);
                        }
                    }
                }
                otherAppAdapter.setList(adapterList);
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            // Always passes an empty tag, whatever caused the dismissal.
            onDismissListener.onDismiss("");
        }
    }

    public void setOnDismissListener(onDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Copies entries into adapterList instead of sharing the list, so filtering never removes
     * items from sourceList.
     */
    public void setSourceList(List<OtherAppEntity> sourceList) {
        this.sourceList = sourceList;
        if (adapterList == null) {
            adapterList = new ArrayList<>();
        }
        adapterList.clear();
        adapterList.addAll(sourceList);
        if (otherAppAdapter != null) {
            otherAppAdapter.setList(adapterList);
        }
    }

    @Override
    public void onClick(OtherAppEntity otherAppEntity) {
        // Entries are matched by package name; every other entry is deselected and the clicked one
        // is left as it is.
        for (OtherAppEntity entity : sourceList) {
            if (!entity.getPackageName().equals(otherAppEntity.getPackageName())) {
                entity.setSelected(false);
            }
        }
        // Saves the whole cached config back after changing its popup settings, then closes the
        // sheet.
        cacheConfig.getPopupConfig().setAppName(otherAppEntity.getAppName());
        cacheConfig.getPopupConfig().setAppPackageName(otherAppEntity.getPackageName());
        SystemUtil.cacheConfig(cacheConfig);
        AppSheetDialog.this.dismiss();
    }

    /**
     * Callback run on every dismissal of the sheet, whether it closes after a click or is closed
     * by the user.
     */
    public interface onDismissListener {
        void onDismiss(String tag);
    }
}
