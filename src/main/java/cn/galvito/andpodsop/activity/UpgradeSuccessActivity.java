/*
 * Confirms a finished membership upgrade or gift by showing the membership length as digit images
 * and linking each benefit to a web page. The launch extras drive the page: the length string is
 * split into tens, ones and tenths digits. When the type extra equals the grantMembership string,
 * the page switches to gift wording and shows the recipient's round avatar. There is no presenter,
 * and entry and exit use the same slide animations.
 */
package cn.galvito.andpodsop.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.presenter.PMemberAct;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.StrUtils;

public class UpgradeSuccessActivity extends BaseActivity {

    private static final String TAG = "UpgradeSuccessActivity";
    private static final String TAG_TYPE = "type";
    private static final String TAG_HEADIMGURL = "headImgUrl";

    private ImageView imgDigit, imgQuantile, imgDecade;

    private TextView tvSucDesc;
    private ImageView imgPhoto;
    private TextView textView12;
    private String payType;
    private String headImageUrl;

    /**
     * This overload leaves the type and head-image extras unset, so the gift branch in initData
     * never runs on this path.
     */
    public static void intent(Context context, String expires){
        Intent intent = new Intent(context, UpgradeSuccessActivity.class);
        intent.putExtra(TAG, expires);
        context.startActivity(intent);
    }

    public static void intent(Context context, String expires,String type,String headImgUrl){
        Intent intent = new Intent(context, UpgradeSuccessActivity.class);
        intent.putExtra(TAG, expires);
        intent.putExtra(TAG_TYPE, type);
        intent.putExtra(TAG_HEADIMGURL, headImgUrl);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activit_upgrade_success;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_down);

        imgDecade = findViewById(R.id.img_decade);
        imgDigit = findViewById(R.id.img_digit);
        imgQuantile = findViewById(R.id.img_quantile);
        tvSucDesc = findViewById(R.id.tvSucDesc);
        imgPhoto = findViewById(R.id.imgPhoto);
        textView12 = findViewById(R.id.textView12);
    }

    @Override
    public void initData() {
        String expires = getIntent().getStringExtra(TAG);
        payType = getIntent().getStringExtra(TAG_TYPE);
        headImageUrl = getIntent().getStringExtra(TAG_HEADIMGURL);

        // equals() is called on the resource string, so a null payType simply fails the check
        // instead of throwing.
        if (getString(R.string.grantMembership).equals(payType)) {
            tvSucDesc.setText(getString(R.string.text_gift_suc_desc));
            ImageLoadUtil.loadCircleImage(headImageUrl, imgPhoto);
            textView12.setText("赠送成功");
        }

        // An empty or missing length skips the digit images entirely, leaving them as the layout
        // defines them.
        if (!TextUtils.isEmpty(expires)){
            try {
                // Worked example: "12.5" gives val 12.5 and integerPart 12, so tens b = 1, ones c
                // = 2 and tenths d = 5; the tens image shows because integerPart ≥ 10.
                // "3" gives b = 0, c = 3, d = 0 with the tens image hidden. Only the last two
                // integer digits are drawn, so 123 shows as 23.
                float val = StrUtils.str2Float(expires, 0f);

                int integerPart = Math.round(val * 10f) / 10;
                int b = integerPart / 10 % 10;//十位
                int c = integerPart % 10;//个位
                int d = Math.round(val * 10f) % 10;//小数第一位
                // The tens image is hidden first so a value below 10 shows no leading zero.
                imgDecade.setVisibility(View.GONE);
                if (integerPart >= 10) {
                    imgDecade.setVisibility(View.VISIBLE);
                    imgDecade.setImageResource(PMemberAct.getDrawableRes(b));
                }
                imgDigit.setImageResource(PMemberAct.getDrawableRes(c));
                imgQuantile.setImageResource(PMemberAct.getDrawableRes(d));

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initListener() {

        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(v -> finish());

        // Each benefit image opens WebActivity with its own URL string resource and an empty
        // second argument.
        findViewById(R.id.img_no_ad).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_right_unlock_no_ad), ""));
        findViewById(R.id.img_make_popup).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_right_custom_popup), ""));

        findViewById(R.id.img_tts).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_voice_broadcast), ""));
        findViewById(R.id.img_pro_eq).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_sound_effect), ""));
        findViewById(R.id.img_pro_notify).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_right_more_battery_notification), ""));
        findViewById(R.id.img_pro_desk_weight).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_right_more_battery_widget), ""));
        findViewById(R.id.img_pro_more).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_right_more_feather), ""));
        findViewById(R.id.img_location).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_right_find_my_headset), ""));


    }

    @Override
    public void finish() {
        super.finish();
        // Reuses the entry animation pair so the page leaves with the same slide it arrived with.
        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_down);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page,getString(R.string.auth_success));
    }
}
