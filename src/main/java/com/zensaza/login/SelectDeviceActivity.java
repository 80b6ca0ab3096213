/*
 * Shows a warning that one WeChat account has logged in on several devices, lays out the first two
 * accounts from the passed SelectDeviceBean as two selectable cards, and binds the chosen account
 * to the WeChat openid. A caller opens it through start, which launches it for a result under
 * REQUEST_CODE. initView reads the bean, fills both cards, and wires the row clicks that keep
 * selectedIndex in step with the highlighted row. onConfirm sends the selected account's token and
 * the openid to LoginPresenter, which answers through the LoginCallback methods, and
 * onLoginSuccess returns RESULT_OK and closes the page.
 */
package com.zensaza.login;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.base.ui.BaseActivity;
import com.zensaza.account.CheckManyUserDto;
import com.zensaza.main.R;

import java.util.ArrayList;

import loginview.LoginCallback;

@Route(path = "/main/account/selectDevices")
public class SelectDeviceActivity extends BaseActivity implements LoginCallback {
    private String wxNickName;
    private String wxOpenid;

    /**
     * Index into userMessages of the chosen card; it starts at 0 to match the first row being
     * selected in initView, and the click handlers only ever set 0 or 1.
     */
    private int selectedIndex = 0;
    //请求码
    public final static int REQUEST_CODE = 1001;

    /**
     * Marked for ARouter injection; it must be set before initView runs, since initView calls its
     * getters without a null check.
     */
    @Autowired
    public SelectDeviceBean deviceBean;

    private ArrayList<CheckManyUserDto.UserMessageDtos> userMessages;

    private LoginPresenter presenter;

    /**
     * The caller gets RESULT_OK under REQUEST_CODE in onActivityResult only after a successful
     * bind, because onLoginSuccess is the only place that sets a result.
     */
    public static void start(Activity activity, SelectDeviceBean data) {
        Intent intent = new Intent(activity, SelectDeviceActivity.class);
        intent.putExtra("selectDeviceBean", data);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_device;
    }

    @Override
    protected void initView() {
        presenter = new LoginPresenter(this, this);
        wxNickName = deviceBean.getWxNickName();
        wxOpenid = deviceBean.getWxOpenid();
        // The list needs at least two entries: the cards below read indexes 0 and 1 directly and a
        // shorter list throws IndexOutOfBoundsException, while entries past index 1 are never
        // shown or selectable.
        userMessages = deviceBean.getList();

        findViewById(R.id.img_back).setOnClickListener(this::onBackClicked);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("多设备重复提示");

        TextView tvTips = findViewById(R.id.tv_tips_text);
        String tips = "检测到微信账户" + wxNickName + "在不同设备登录过，不同设备账户信息将不会同步到同一账号，请选择账户进行绑定，绑定后将继续使用该账号的信息。绑定之后不可撤销，请你知悉~";
        SpannableStringBuilder tipsText = new SpannableStringBuilder(tips);
        // The prefix before the nickname is seven characters, so offsets 7 to 7 + length color
        // only the nickname; wxNickName must be non-null here because its length() is taken.
        tipsText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.color_F5A623)), 7, 7 + wxNickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTips.setText(tipsText);

        CheckManyUserDto.UserMessageDtos firstAccount = userMessages.get(0);
        TextView tvDeviceOne = findViewById(R.id.tv_device_one);
        tvDeviceOne.setText(TextUtils.isEmpty(firstAccount.getMobileName()) ? "未知设备" : firstAccount.getMobileName());
        TextView tvDeviceWallet = findViewById(R.id.tv_device_one_wallet);
        String text = "钱   包:  " + firstAccount.getRemain() + "元";
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Offset 6 is just past the colon of the wallet label, so the color covers the amount and
        // its yuan suffix but not the label.
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.color_434343)), 6, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvDeviceWallet.setText(ssb);

        TextView tvDeviceCoin = findViewById(R.id.tv_device_one_coin);
        String coin = "现金豆:  " + firstAccount.getCoin();
        SpannableStringBuilder ssbCoin = new SpannableStringBuilder(coin);
        // Offset 4 is just past the colon of the coin label, so both the color and the 1.7x size
        // apply only to the count.
        ssbCoin.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.color_FE981C)), 4, ssbCoin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssbCoin.setSpan(new RelativeSizeSpan(1.7f), 4, ssbCoin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvDeviceCoin.setText(ssbCoin);

        // 现金豆折算为元
        TextView tvDeviceRate = findViewById(R.id.tv_device_one_rate);
        // Coins convert at 10000 per yuan with two decimals, e.g. 12345 coins become 1.2345 and
        // show as 1.23 with the approximate prefix; zero or negative counts show a plain 0 yuan.
        if (firstAccount.getCoin() > 0) {
            tvDeviceRate.setText("约" + String.format("%.2f", firstAccount.getCoin() / 10000.0) + "元");
        } else {
            tvDeviceRate.setText("0元");
        }

        TextView tvDeviceCoupons = findViewById(R.id.tv_device_one_coupon);
        // A positive coupon amount is shown with the yuan suffix; zero or less shows the no-coupon
        // text instead.
        String coupon =
                "红包券"
                        + ":  "
                        + (firstAccount.getCouponMoney() > 0 ? firstAccount.getCouponMoney()
                                + "元" : "无");
        SpannableStringBuilder ssbCoupon = new SpannableStringBuilder(coupon);
        // The span starts one past the colon, offset 4 here, so the amount or the no-coupon text
        // gets the darker color while the label keeps the view's own color.
        ssbCoupon.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(
                        getApplicationContext(),
                        R.color.color_434343
                )),
                coupon.indexOf(":") + 1,
                ssbCoupon.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        tvDeviceCoupons.setText(ssbCoupon);

        // The second card repeats the first card's formatting for index 1, with the same offsets
        // and conversion.
        CheckManyUserDto.UserMessageDtos secondAccount = userMessages.get(1);
        TextView tvDeviceTwo = findViewById(R.id.tv_device_two);
        tvDeviceTwo.setText(TextUtils.isEmpty(secondAccount.getMobileName()) ? "未知设备" : secondAccount.getMobileName());
        TextView tvDeviceTwoWallet = findViewById(R.id.tv_device_two_wallet);
        String text2 = "钱   包:  " + secondAccount.getRemain() + "元";
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(text2);
        ssb2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.color_434343)), 6, ssb2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvDeviceTwoWallet.setText(ssb2);

        TextView tvDeviceTwoCoin = findViewById(R.id.tv_device_two_coin);
        String coin2 = "现金豆:  " + secondAccount.getCoin();
        SpannableStringBuilder ssbCoin2 = new SpannableStringBuilder(coin2);
        ssbCoin2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.color_FE981C)), 4, ssbCoin2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssbCoin2.setSpan(new RelativeSizeSpan(1.7f), 4, ssbCoin2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvDeviceTwoCoin.setText(ssbCoin2);

        TextView tvDeviceTwoRate = findViewById(R.id.tv_device_two_rate);
        if (secondAccount.getCoin() > 0) {
            tvDeviceTwoRate.setText("约" + String.format("%.2f", secondAccount.getCoin() / 10000.0) + "元");
        } else {
            tvDeviceTwoRate.setText("0元");
        }

        TextView tvDeviceTwoCoupons = findViewById(R.id.tv_device_two_coupon);
        String coupon2 =
                "红包券"
                        + ":  "
                        + (secondAccount.getCouponMoney() > 0 ? secondAccount.getCouponMoney()
                                + "元" : "无");
        SpannableStringBuilder ssbCoupon2 = new SpannableStringBuilder(coupon2);
        ssbCoupon2.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(
                        getApplicationContext(),
                        R.color.color_434343
                )),
                coupon2.indexOf(":") + 1,
                ssbCoupon2.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        tvDeviceTwoCoupons.setText(ssbCoupon2);

        RelativeLayout rlOne = findViewById(R.id.rl_one);
        // The first row starts selected to match selectedIndex 0; each click handler sets both
        // rows so exactly one stays selected.
        rlOne.setSelected(true);
        RelativeLayout rlTwo = findViewById(R.id.rl_two);
        rlOne.setOnClickListener(v -> onFirstDeviceSelected(rlOne, rlTwo, v));
        rlTwo.setOnClickListener(v -> onSecondDeviceSelected(rlOne, rlTwo, v));
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void initData() {

    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onFirstDeviceSelected(RelativeLayout rlOne, RelativeLayout rlTwo, View v) {
        rlOne.setSelected(true);
        rlTwo.setSelected(false);
        selectedIndex = 0;
    }

    private void onSecondDeviceSelected(RelativeLayout rlOne, RelativeLayout rlTwo, View v) {
        rlOne.setSelected(false);
        rlTwo.setSelected(true);
        selectedIndex = 1;
    }

    @Override
    public void onLoginSuccess() {
        Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
        // The result reaches the activity that called start once finish closes this page.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onDeviceBeanLoaded(SelectDeviceBean bean) {
        //no-op
    }

    /**
     * Binds the token of the account at selectedIndex, so the highlighted card is the one bound;
     * the View parameter lets it act as a click handler.
     */
    public void onConfirm(View view) {
        presenter.bindAccount(userMessages.get(selectedIndex).getToken(), wxOpenid);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
