/*
 * Confirm dialog with a title, optional title and introduction images, text or HTML content, and
 * up to three buttons: cancel, center and submit. Each setter stores its value in a field and also
 * updates the matching view if that view already exists. initView replays the stored fields once
 * the layout is inflated, so the setters work both before and after the dialog is shown. The
 * nested Builder only gathers values and calls those same setters on a new dialog in create().
 * Cancel and center dismiss the dialog before calling their listeners, but submit does not
 * dismiss.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvito.andpodsop.R;

public class HintDialog extends BaseAnimDialog {

    private TextView tvCenter;
    private TextView tvCancel;
    private TextView tvSubmit;
    private TextView tvTitle;
    private TextView tvContent;
    private String titleText;
    private String cancelText;
    private String submitText;
    private String centerText;
    private SpannableString contentText;
    private Spanned htmlText;
    private int titleImageRes;
    private int introductionImageRes;
    /**
     * initView applies these defaults: cancel and submit are shown, and center stays hidden until
     * setCenterButtonVisiblity(true) is called.
     */
    private boolean cancelVisible = true;
    private boolean submitVisible = true;
    /**
     * Holds the cancel button's own style, captured in initView. It is restored when the submit
     * button is shown again after having been hidden.
     */
    private Drawable cancelBackground;
    private ViewGroup.LayoutParams cancelLayoutParams = null;
    private int cancelTextColor = -1;
    private boolean centerVisible = false;
    private float cancelTextSize = -1;

    private View.OnClickListener mOnCancelClickListener;
    private View.OnClickListener mOnSubmitClickListener;
    private View.OnClickListener mOnCenterClickListener;
    /**
     * 标题图片
     */
    private ImageView ivTitle;
    /**
     * 说明页面图
     */
    private ImageView ivIntroductionImage;

    public HintDialog(Context context) {
        super(context);
    }

    private void setListener() {
        // Submit leaves the dialog open, so the listener must dismiss it when needed.
        tvSubmit.setOnClickListener(v -> {
            if (mOnSubmitClickListener != null) {
                mOnSubmitClickListener.onClick(v);
            }
        });

        tvCenter.setOnClickListener(v -> {
            dismiss();
            if (mOnCenterClickListener != null) {
                mOnCenterClickListener.onClick(v);
            }
        });

        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (mOnCancelClickListener != null) {
                mOnCancelClickListener.onClick(v);
            }
        });
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_hint, null);
    }

    /**
     * Returns null until initView has bound the views.
     */
    public TextView getSubmitButton() {
        return tvSubmit;
    }

    @Override
    public void initView(View contentView) {
        tvTitle = contentView.findViewById(R.id.tvTitle);
        tvCenter = contentView.findViewById(R.id.tvCenter);
        tvCancel = contentView.findViewById(R.id.tvCancel);
        // Captures the original cancel style first, because setSubmitButtonVisible at the end of
        // initView can replace it with the submit style.
        cancelBackground = tvCancel.getBackground();
        cancelLayoutParams = tvCancel.getLayoutParams();
        cancelTextColor = tvCancel.getCurrentTextColor();
        cancelTextSize = tvCancel.getTextSize();
        tvSubmit = contentView.findViewById(R.id.tvSubmit);
        tvContent = contentView.findViewById(R.id.tvContent);
        ivTitle = contentView.findViewById(R.id.ivTitle);
        ivIntroductionImage = contentView.findViewById(R.id.ivIntroductionImage);
        setListener();
        tvTitle.setText(titleText);
        // contentText is applied first and a non-null htmlText then replaces it, so the HTML
        // content wins when both are stored.
        tvContent.setText(contentText);
        if (htmlText != null) {
            tvContent.setText(htmlText);
        }
        // Lets links in Spanned or SpannableString content respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvSubmit.setText(submitText);
        tvCancel.setText(cancelText);
        tvCenter.setText(centerText);

        // A resource id of 0 means no image, and the ImageView then keeps its layout visibility.
        if (titleImageRes != 0) {
            ivTitle.setVisibility(View.VISIBLE);
            ivTitle.setImageResource(titleImageRes);
        }

        if (introductionImageRes != 0) {
            ivIntroductionImage.setVisibility(View.VISIBLE);
            ivIntroductionImage.setImageResource(introductionImageRes);
        }

        // Runs the setters again now that the views exist, which applies flags that were stored
        // while the views were still null.
        setCancelButtonVisible(cancelVisible);
        setCenterButtonVisiblity(centerVisible);
        setSubmitButtonVisible(submitVisible);
    }

    /**
     * Leaves the center text untouched; the three-argument overload sets it.
     */
    public void setButtonText(String cancelText, String submitText) {
        if (tvCancel != null) {
            tvCancel.setText(cancelText);
        }
        this.cancelText = cancelText;
        this.submitText = submitText;
        if (tvSubmit != null) {
            tvSubmit.setText(submitText);
        }

    }

    public void setCancelButtonVisible(boolean visible) {
        if (tvCancel != null) {
            tvCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        this.cancelVisible = visible;
    }

    public void setCenterButtonVisiblity(boolean visible) {
        if (tvCenter != null) {
            tvCenter.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        this.centerVisible = visible;
    }

    /**
     * Stored as contentText. In initView, a stored htmlText still takes precedence over it.
     */
    public void setContent(SpannableString content) {
        if (tvContent != null) {
            tvContent.setText(content);
        }
        this.contentText = content;
    }

    /**
     * Unlike setTitleImage, an id of 0 hides the image again once the view exists.
     */
    public void setIntroductionImage(int introductionImageRes) {
        if (ivIntroductionImage != null) {
            ivIntroductionImage.setVisibility(View.VISIBLE);
            ivIntroductionImage.setImageResource(introductionImageRes);
            if (introductionImageRes == 0) {
                ivIntroductionImage.setVisibility(View.GONE);
            }
        }
        this.introductionImageRes = introductionImageRes;
    }

    public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
        mOnCancelClickListener = onCancelClickListener;
    }

    public void setOnCenterClickListener(View.OnClickListener onCenterClickListener) {
        mOnCenterClickListener = onCenterClickListener;
    }

    public void setOnSubmitClickListener(View.OnClickListener onSubmitClickListener) {
        mOnSubmitClickListener = onSubmitClickListener;
    }

    /**
     * Hiding submit gives cancel the submit button's layout params, text color, background and
     * pixel text size, so the one remaining button looks like submit. Showing submit restores the
     * style captured in initView. Before initView both views are null, so only the flag is stored.
     */
    public void setSubmitButtonVisible(boolean visible) {
        if (tvSubmit != null) {
            tvSubmit.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (tvCancel != null) {
            if (!visible) {
                tvCancel.setLayoutParams(tvSubmit.getLayoutParams());
                tvCancel.setTextColor(tvSubmit.getCurrentTextColor());
                tvCancel.setBackground(tvSubmit.getBackground());
                tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSubmit.getTextSize());
            } else {
                // Captured values of null or 0 are skipped, and cancel then keeps whatever style
                // it currently has.
                if (cancelBackground != null) {
                    tvCancel.setBackground(cancelBackground);
                }
                if (cancelLayoutParams != null) {
                    tvCancel.setLayoutParams(cancelLayoutParams);
                }
                if (cancelTextColor != 0) {
                    tvCancel.setTextColor(cancelTextColor);
                }
                if (cancelTextSize != 0) {
                    tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, cancelTextSize);
                }
            }
        }
        this.submitVisible = visible;
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        this.titleText = title;
    }

    /**
     * Makes the view visible even for an id of 0, while initView shows it only for non-zero ids.
     */
    public void setTitleImage(int titleImageRes) {
        if (ivTitle != null) {
            ivTitle.setVisibility(View.VISIBLE);
            ivTitle.setImageResource(titleImageRes);
        }
        this.titleImageRes = titleImageRes;
    }

    /**
     * Stored apart from contentText. On a dialog already shown, whichever setContent runs last
     * replaces the visible text.
     */
    public void setContent(Spanned htmlText) {
        if (tvContent != null) {
            tvContent.setText(htmlText);
        }
        this.htmlText = htmlText;
    }

    public void setButtonText(String cancelText, String centerText, String submitText) {
        if (tvCancel != null) {
            tvCancel.setText(cancelText);
        }
        if (tvCenter != null) {
            tvCenter.setText(centerText);
        }
        this.centerText = centerText;
        this.cancelText = cancelText;
        this.submitText = submitText;
        if (tvSubmit != null) {
            tvSubmit.setText(submitText);
        }
    }


    /**
     * Wraps the string in a SpannableString, so it shares the contentText field with
     * setContent(SpannableString).
     */
    public void setContent(String content) {
        if (tvContent != null) {
            tvContent.setText(content);
        }
        this.contentText = new SpannableString(content);

    }

    /**
     * 使用builder来建造dialog
     */
    public static class Builder {
        /**
         * Keeps values only until create(); changing the Builder afterwards does not affect a
         * dialog already created.
         */
        private final Context mContext;
        private String titleText;
        private String cancelText;
        private String submitText;
        private SpannableString contentText;
        private Spanned htmlText;
        private boolean cancelVisible = true;

        private View.OnClickListener mOnCancelClickListener;
        private View.OnClickListener mOnSubmitClickListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Content given as a SpannableString or String takes precedence over HTML content, so only
         * one of them reaches the dialog. The title and the cancel and submit texts are always
         * passed, even when null. The center button cannot be set here and stays hidden.
         */
        public HintDialog create() {
            HintDialog hintDialog = new HintDialog(mContext);
            if (contentText != null) {
                hintDialog.setContent(contentText);
            } else if (htmlText != null) {
                hintDialog.setContent(htmlText);
            }
            hintDialog.setTitle(titleText);
            hintDialog.setButtonText(cancelText, submitText);
            hintDialog.setCancelButtonVisible(cancelVisible);
            // Null listeners are not forwarded, so such a dialog just dismisses on cancel and does
            // nothing on submit.
            if (mOnCancelClickListener != null) {
                hintDialog.setOnCancelClickListener(mOnCancelClickListener);
            }
            if (mOnSubmitClickListener != null) {
                hintDialog.setOnSubmitClickListener(mOnSubmitClickListener);
            }
            return hintDialog;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelVisible(boolean cancelVisible) {
            this.cancelVisible = cancelVisible;
            return this;
        }

        public Builder setContent(SpannableString contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
            this.mOnCancelClickListener = onCancelClickListener;
            return this;
        }

        public Builder setOnSubmitClickListener(View.OnClickListener onSubmitClickListener) {
            this.mOnSubmitClickListener = onSubmitClickListener;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }


        /**
         * Shares contentText with setContent(SpannableString), so whichever of the two is called
         * last wins.
         */
        public Builder setContent(String content) {
            this.contentText = new SpannableString(content);
            return this;
        }

        public Builder setContent(Spanned htmlText) {
            this.htmlText = htmlText;
            return this;
        }
    }
}
