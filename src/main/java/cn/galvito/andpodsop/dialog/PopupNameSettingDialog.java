/*
 * Bottom-sheet dialog that collects a name, optional content and a plaza tag, then passes them to
 * a submit listener supplied by the caller. initView sizes the window, binds the views, and builds
 * the tag list and the clickable agreement text. It also fills the title and button texts from
 * fields that the setters may have stored earlier, falling back to string resources. setListener
 * validates on submit and packs the input into a TempPopupConfigEntity attached to the clicked
 * view as its tag, which is how the listener receives it. showTipView shows one shaking tooltip
 * for validation errors.
 */
package cn.galvito.andpodsop.dialog;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;

import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.adapter.TagAdapter;
import cn.galvito.andpodsop.entity.ClickItem;
import cn.galvito.andpodsop.entity.PlazaTag;
import cn.galvito.andpodsop.util.ClickSpanUtil;
import cn.galvito.andpodsop.util.ViewTooltip;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class PopupNameSettingDialog extends BaseAnimDialog {

    private View contentView;
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvSubmit;
    private EditText etName;
    private EditText etContent;
    private RecyclerView rvTags;

    private String title;
    private String cancelText;
    private String submitText;
    /**
     * Shake amplitude in pixels for the error tooltip: the TRANSLATION_X keyframes in showTipView
     * swing between -10 and +10.
     */
    private final int delta = 10;
    private View.OnClickListener mOnSubmitClickListener;
    private View.OnClickListener mOnCancelClickListener;
    private LinearLayout llAgreementRead;
    private ImageView ivAgreementRead;
    private LinearLayout llPostToPlaza;
    private TextView tvAgreementRead;
    /**
     * Only one tooltip is kept at a time. showTipView closes the previous one, and tapping the
     * name field or the agreement row closes the current one.
     */
    private ViewTooltip viewTooltipView;
    private TagAdapter tagAdapter;
    /**
     * May be null or empty. initView then hides the tag row but still passes the list to
     * TagAdapter.
     */
    private List<PlazaTag> plazaTagList;

    public PopupNameSettingDialog(Context context, List<PlazaTag> plazaTagList) {
        super(context, R.style.ActionSheetPopupDialogStyle);
        this.plazaTagList = plazaTagList;
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.dialog_popup_name_setting, null);
        return contentView;
    }

    @Override
    public void initView(View view) {
        // Makes a full-width, wrap-height window pinned to the bottom with a 50% dim behind it.
        // The decor padding is cleared so the sheet reaches the screen edges.
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.dimAmount = 0.5F;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        tvTitle = view.findViewById(R.id.tvTitle);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvSubmit = view.findViewById(R.id.tvSubmit);
        etName = view.findViewById(R.id.etName);
        etContent = view.findViewById(R.id.etContent);
        // Focus goes to the name field first because the submit handler requires the name to be
        // non-empty.
        etName.requestFocus();
        llAgreementRead = view.findViewById(R.id.llAgreementRead);
        tvAgreementRead = view.findViewById(R.id.tvAgreementRead);
        ivAgreementRead = view.findViewById(R.id.ivAgreementRead);
        llPostToPlaza = view.findViewById(R.id.llPostToPlaza);
        if (plazaTagList == null || plazaTagList.size() == 0) {
            View llTagList = view.findViewById(R.id.llTagList);
            llTagList.setVisibility(View.GONE);
        }
        rvTags = view.findViewById(R.id.rvTags);
        tagAdapter = new TagAdapter(plazaTagList, false);
        rvTags.setAdapter(tagAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        rvTags.setLayoutManager(layoutManager);
        List<ClickItem> clickItem = new ArrayList<>();
        // ClickItem pairs the share-protocol phrase with an action that opens the protocol page in
        // WebActivity. LinkMovementMethod below is what lets the resulting span receive taps.
        clickItem.add(new ClickItem(mContext.getString(R.string.share_protocol), (v) -> {
            WebActivity.launch(mContext, mContext.getString(R.string.url_share_protocol), mContext.getString(R.string.share_protocol));
        }));
        tvAgreementRead.setText(ClickSpanUtil.getClickableSpan(clickItem, mContext.getString(R.string.text_agree_share_protocol)));
        tvAgreementRead.setMovementMethod(LinkMovementMethod.getInstance());
        // Both toggles start selected, which matches the default submit label for sharing and
        // posting. The views' selected state is the only place these choices are stored.
        llAgreementRead.setSelected(true);
        llPostToPlaza.setSelected(true);
        setListener();
        // Setters called before initView only store their text. A null field here means none was
        // set, so the resource default is used instead.
        if (title == null) {
            title = getContext().getResources().getString(R.string.popup_name_setting);
        }
        tvTitle.setText(title);

        if (cancelText == null) {
            cancelText = getContext().getResources().getString(R.string.dialog_cancel);
        }
        tvCancel.setText(cancelText);

        if (submitText == null) {
            submitText = getContext().getResources().getString(R.string.text_share_and_post);
        }
        tvSubmit.setText(submitText);
    }

    private void setListener() {
        // The name check runs first, then the agreement check runs only if a submit listener
        // exists, so with no listener a non-empty name leads to nothing, not even the agreement
        // tooltip. TextUtils.isEmpty rejects null and "" but lets a name made only of spaces
        // through.
        tvSubmit.setOnClickListener(v -> {
            String name = etName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                showTipView(etName, mContext.getString(R.string.name_no_input_tips));
                return;
            }
            if (mOnSubmitClickListener != null) {
                if (!llAgreementRead.isSelected()) {
                    showTipView(ivAgreementRead, mContext.getString(R.string.share_protocol_unselect_tips));
                    return;
                }
                // The listener reads the data through v.getTag(). For example, with both toggles
                // left on and the name "Bob" typed, it gets postToPlaza=true, title="Bob",
                // content="", and the tag string from tagAdapter.getTags().
                v.setTag(new TempPopupConfigEntity(llPostToPlaza.isSelected(), name, etContent.getText().toString(),tagAdapter.getTags()));
                mOnSubmitClickListener.onClick(v);
            }
        });
        tvCancel.setOnClickListener(v -> {
            if (mOnCancelClickListener != null) {
                mOnCancelClickListener.onClick(v);
            }
        });
        llAgreementRead.setOnClickListener(v -> {
            if (viewTooltipView != null) {
                viewTooltipView.close();
            }
            v.setSelected(!v.isSelected());
        });
        llPostToPlaza.setOnClickListener(v -> {
            // Toggling post-to-plaza also swaps the submit label, replacing any text set through
            // setSubmitText.
            boolean selected = !v.isSelected();
            v.setSelected(selected);
            if (selected) {
                tvSubmit.setText(R.string.text_share_and_post);

            } else {
                tvSubmit.setText(R.string.text_generate_share_code);
            }
        });
        etName.setOnClickListener(v -> {
            if (viewTooltipView != null) {
                viewTooltipView.close();
            }
        });
        tagAdapter.setOnItemClickListener((v)->{

        });
    }

    private void showTipView(View targetView, String tipText) {
        if (viewTooltipView != null) {
            viewTooltipView.close();
        }
        // mContext must be an Activity or this cast throws ClassCastException. The tooltip is
        // anchored to targetView inside contentView, drawn below it, centred, with a 45dp left
        // margin.
        viewTooltipView = ViewTooltip.on((Activity) mContext, contentView, targetView)
                .animation(new ViewTooltip.TooltipAnimation() {
                    @Override
                    public void animateEnter(View v, Animator.AnimatorListener lis) {
                        // horizontal shake
                        PropertyValuesHolder animation = PropertyValuesHolder.ofKeyframe(
                                View.TRANSLATION_X,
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
                        // Each tenth of the run flips the offset, so with the 1000 ms duration
                        // below, every swing lasts 100 ms and the view ends back at offset 0.
                        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, animation);
                        animator.setDuration(1000);
                        animator.start();
                    }

                    @Override
                    public void animateExit(View v, Animator.AnimatorListener lis) {

                    }
                })
                .color(mContext.getResources().getColor(R.color.main_blue))
                .corner(30)
                .margin(AutoSizeUtils.dp2px(mContext, 45), 0, 0, 0)
                .align(ViewTooltip.ALIGN.CENTER)
                .position(ViewTooltip.Position.BOTTOM)
                .text(tipText);
        viewTooltipView.show();
    }

    /**
     * Works before or after initView: it updates the view if it is bound, and always stores the
     * text for initView to use.
     */
    public void setCancelText(String cancelText) {
        if (tvCancel != null) {
            tvCancel.setText(cancelText);
        }
        this.cancelText = cancelText;
    }

    public void setOnCancelClickListener(View.OnClickListener onClickListener) {
        this.mOnCancelClickListener = onClickListener;
    }

    public void setOnSubmitClickListener(View.OnClickListener onClickListener) {
        this.mOnSubmitClickListener = onClickListener;
    }

    public void setSubmitText(String submitText) {
        if (tvSubmit != null) {
            tvSubmit.setText(submitText);
        }
        this.submitText = submitText;
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        this.title = title;
    }

    /**
     * This is a non-static inner class, so each instance holds a reference to the dialog. Its
     * title field holds the entered name, not the dialog title.
     */
    public class TempPopupConfigEntity {
        private String title;
        private String content;
        boolean postToPlaza;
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
