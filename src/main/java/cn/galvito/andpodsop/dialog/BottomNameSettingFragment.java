/*
 * A bottom sheet collects a name and optional content, optional tags, an agreement checkbox that
 * must stay ticked, and a post-to-plaza toggle. The tag list travels in the fragment arguments, is
 * read back in onCreate, and feeds the adapter built in onCreateView; onViewCreated then wires the
 * listeners to those bound views. On submit, a missing name or an unticked agreement shows a
 * shaking tooltip below the offending view. Otherwise the choices are bundled into a
 * TempPopupConfigEntity, which is set as the clicked view's tag for the caller's listener.
 */
package cn.galvito.andpodsop.dialog;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.adapter.TagAdapter;
import cn.galvito.andpodsop.entity.ClickItem;
import cn.galvito.andpodsop.entity.PlazaTag;
import cn.galvito.andpodsop.util.ClickSpanUtil;
import cn.galvito.andpodsop.util.ViewTooltip;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class BottomNameSettingFragment extends BottomSheetDialogFragment {
    /**
     * This is the horizontal shake amplitude for the tooltip, applied to TRANSLATION_X and so
     * measured in pixels.
     */
    private final int delta = 10;
    private List<PlazaTag> plazaTagList;

    private View.OnClickListener mOnCancelClickListener;
    private View.OnClickListener mOnSubmitClickListener;

    private TextView tvCancel;
    private TextView tvSubmit;
    private TextView tvTitle;
    private TextView tvAgreementRead;

    private String title;
    private String cancelText;
    private String submitText;

    private EditText etName;
    private EditText etContent;

    private LinearLayout llPostToPlaza;
    private LinearLayout llAgreementRead;

    private ImageView ivAgreementRead;

    private RecyclerView rvTags;

    private TagAdapter tagAdapter;
    /**
     * Only one tooltip is kept at a time. Each new one closes the previous one, and tapping the
     * name field or the agreement row also closes it.
     */
    private ViewTooltip viewTooltipView;

    public BottomNameSettingFragment() {
    }

    /**
     * The list is cast to Serializable, so it must be a serializable implementation such as
     * ArrayList, or the cast throws. A null list leaves the key out, and onCreateView then hides
     * the tag row.
     */
    public static BottomNameSettingFragment newInstance(List<PlazaTag> plazaTagList) {
        BottomNameSettingFragment fragment = new BottomNameSettingFragment();
        Bundle args = new Bundle();
        if (plazaTagList != null) {
            args.putSerializable("plazaTagList", (Serializable) plazaTagList);
        }
        fragment.setArguments(args);
        return fragment;
    }

    private void setListener() {
        tvSubmit.setOnClickListener(v -> {
            // The checks run in order: name first, then agreement. With no submit listener set,
            // the agreement check is skipped and the tap does nothing.
            String s = etName.getText().toString();
            if (TextUtils.isEmpty(s)) {
                showTipView(etName, requireContext().getString(R.string.name_no_input_tips));
                return;
            }
            if (null != mOnSubmitClickListener) {
                if (!llAgreementRead.isSelected()) {
                    showTipView(ivAgreementRead, requireContext().getString(R.string.share_protocol_unselect_tips));
                    return;
                }
                // The constructor takes postToPlaza before the name, and the name becomes the
                // entity's title. The tags come from tagAdapter.getTags() as a single string.
                v.setTag(new TempPopupConfigEntity(llPostToPlaza.isSelected(), s, etContent.getText().toString(), tagAdapter.getTags()));
                mOnSubmitClickListener.onClick(v);
            }
        });
        // Cancel always dismisses, even without a listener, whereas submit never dismisses on its
        // own.
        tvCancel.setOnClickListener(v -> {
            if (null != mOnCancelClickListener) {
                mOnCancelClickListener.onClick(v);
            }
            dismiss();
        });
        llAgreementRead.setOnClickListener(v -> {
            if (viewTooltipView != null) {
                viewTooltipView.close();
            }
            v.setSelected(!v.isSelected());
        });
        // The submit label follows the toggle, so any text set through setSubmitText is replaced
        // on the first toggle.
        llPostToPlaza.setOnClickListener(v -> {
            boolean postToPlazaFlag = !v.isSelected();
            v.setSelected(postToPlazaFlag);
            if (postToPlazaFlag) {
                tvSubmit.setText(R.string.text_share_and_post);
            } else {
                tvSubmit.setText(R.string.text_generate_share_code);
            }
        });
        etName.setOnClickListener(v -> {
            if (viewTooltipView != null) {
                viewTooltipView.close();
            }
            // A tap on the name field reopens the keyboard if it was hidden and clears any visible
            // tooltip first.
            etName.requestFocus();
            // 显示软键盘
            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.showSoftInput(etName, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        tagAdapter.setOnItemClickListener(view -> {

        });
    }


    private void showTipView(View target, String content) {
        if (viewTooltipView != null) {
            viewTooltipView.close();
        }
        // The host context is cast to Activity, so the fragment must be attached to an Activity.
        // The tooltip is placed inside this fragment's root view, below the target and centred,
        // with a 45dp margin converted to pixels by AutoSizeUtils.
        viewTooltipView = ViewTooltip
                .on((Activity) requireContext(), this.getView(), target)
                .animation(new ViewTooltip.TooltipAnimation() {
                    @Override
                    public void animateEnter(View v, Animator.AnimatorListener animatorListener) {
                        // Eleven keyframes at tenths of the duration swing between -delta and
                        // +delta. Over 1000 ms the tooltip therefore changes direction every 100
                        // ms and ends back at 0.
                        PropertyValuesHolder translation = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                                Keyframe.ofFloat(0f, 0),
                                Keyframe.ofFloat(.1f, -delta),
                                Keyframe.ofFloat(.2f, delta),
                                Keyframe.ofFloat(.3f, -delta),
                                Keyframe.ofFloat(.4f, delta),
                                Keyframe.ofFloat(.5f, -delta),
                                Keyframe.ofFloat(.6f, delta),
                                Keyframe.ofFloat(.7f, -delta),
                                Keyframe.ofFloat(.8f, delta),
                                Keyframe.ofFloat(.9f, -delta),
                                Keyframe.ofFloat(1f, 0)
                        );
                        ObjectAnimator shake = ObjectAnimator.ofPropertyValuesHolder(v, translation);
                        shake.setDuration(1000);
                        shake.start();
                    }

                    @Override
                    public void animateExit(View view, Animator.AnimatorListener animatorListener) {

                    }
                })
                .color(requireContext().getResources().getColor(R.color.main_blue))
                .corner(30)
                .margin(AutoSizeUtils.dp2px(requireContext(), 45), 0, 0, 0)
                .align(ViewTooltip.ALIGN.CENTER)
                .position(ViewTooltip.Position.BOTTOM)
                .text(content);
        viewTooltipView.show();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This unchecked cast mirrors newInstance, and plazaTagList stays null when no list was
        // passed.
        if (getArguments() != null) {
            plazaTagList = (List<PlazaTag>) getArguments().getSerializable("plazaTagList");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // Requests that the keyboard be visible when the sheet opens and that the window
            // resize above it, so the input fields stay in view.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_popup_name_setting, container, false);
        tvTitle = contentView.findViewById(R.id.tvTitle);
        tvCancel = contentView.findViewById(R.id.tvCancel);
        tvSubmit = contentView.findViewById(R.id.tvSubmit);
        etName = contentView.findViewById(R.id.etName);
        etContent = contentView.findViewById(R.id.etContent);
        llAgreementRead = contentView.findViewById(R.id.llAgreementRead);
        tvAgreementRead = contentView.findViewById(R.id.tvAgreementRead);
        ivAgreementRead = contentView.findViewById(R.id.ivAgreementRead);
        llPostToPlaza = contentView.findViewById(R.id.llPostToPlaza);
        rvTags = contentView.findViewById(R.id.rvTags);
        // The adapter is still created when the list is null or empty; only the llTagList
        // container is hidden.
        if (plazaTagList == null || plazaTagList.size() == 0) {
            contentView.findViewById(R.id.llTagList).setVisibility(View.GONE);
        }
        rvTags.setAdapter(tagAdapter = new TagAdapter(plazaTagList, false));
        rvTags.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));

        List<ClickItem> keyWorks = new ArrayList<>();
        // The clickable agreement text opens the protocol URL in WebActivity. LinkMovementMethod,
        // set below, is what makes the span respond to taps.
        keyWorks.add(new ClickItem(requireContext().getString(R.string.share_protocol), v -> WebActivity.launch
                (requireContext(), requireContext().getString(R.string.url_share_protocol), requireContext().getString(R.string.share_protocol))));

        tvAgreementRead.setText(ClickSpanUtil.getClickableSpan(keyWorks, requireContext().getString(R.string.text_agree_share_protocol)));
        tvAgreementRead.setMovementMethod(LinkMovementMethod.getInstance());
        // Both rows start selected, which matches the default submit label text_share_and_post.
        llAgreementRead.setSelected(true);
        llPostToPlaza.setSelected(true);

        // Labels set through the setters before the view exists are kept here, and only null
        // labels fall back to resources.
        if (null == title) {
            title = requireContext().getResources().getString(R.string.popup_name_setting);
        }
        tvTitle.setText(title);

        if (null == cancelText) {
            cancelText = requireContext().getResources().getString(R.string.dialog_cancel);
        }
        tvCancel.setText(cancelText);

        if (null == submitText) {
            submitText = requireContext().getResources().getString(R.string.text_share_and_post);
        }
        tvSubmit.setText(submitText);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (etName != null) {
            etName.requestFocus();
            // Posting defers showSoftInput until after the current message, once the focus
            // requested above has taken effect.
            etName.post(() -> {
                // 显示软键盘
                InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) {
                    imm.showSoftInput(etName, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached here rather than earlier because they need tagAdapter and the
        // bound views, all of which exist once onCreateView has returned.
        setListener();

    }

    /**
     * The setters update the bound view when there is one and always store the value for
     * onCreateView to apply.
     */
    public void setCancelText(String cancelText) {
        if (null != tvCancel) {
            tvCancel.setText(cancelText);
        }
        this.cancelText = cancelText;
    }

    public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
        this.mOnCancelClickListener = onCancelClickListener;
    }

    public void setOnSubmitClickListener(View.OnClickListener onSubmitClickListener) {
        this.mOnSubmitClickListener = onSubmitClickListener;
    }

    public void setSubmitText(String submitText) {
        if (null != tvSubmit) {
            tvSubmit.setText(submitText);
        }
        this.submitText = submitText;
    }

    public void setTitle(String title) {
        if (null != tvTitle) {
            tvTitle.setText(title);
        }
        this.title = title;
    }

    /**
     * Serializable holder for the submit choices, which the caller reads from the submit view's
     * tag. title holds the entered name and tag holds the adapter's tag string.
     */
    public static class TempPopupConfigEntity implements Serializable {
        private String title;
        boolean postToPlaza;
        private String content;
        private String tag;

        public TempPopupConfigEntity(boolean postToPlaza, String title, String content, String tag) {
            this.postToPlaza = postToPlaza;
            this.title = title;
            this.content = content;
            this.tag = tag;
        }

        public String getContent() {
            return content;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public boolean isPostToPlaza() {
            return postToPlaza;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPostToPlaza(boolean postToPlaza) {
            this.postToPlaza = postToPlaza;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
