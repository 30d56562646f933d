/*
 * A mobile-number screen with two modes, chosen by the "isBind" extra. Login mode posts to the
 * login address without a token; bind mode posts to the bind address with the token. Both modes
 * share one listener wrapped by GoodService.reply, which calls it off the main thread. Preferences
 * are written there, and only the toast and finish move to the UI thread. Login mode stores the
 * token in HttpUitl.TOKEN and in preferences, where AppApplication reads it back at start; bind
 * mode only updates the stored mobile.
 */
package com.by.yuquan.app.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.by.yuquan.app.R;
import com.by.yuquan.app.base.BaseActivity;
import com.by.yuquan.app.base.utils.ToastUtils;
import com.by.yuquan.app.service.GoodService;
import com.by.yuquan.base.HttpUitl;
import com.by.yuquan.base.SharedPreferencesUtils;
import com.by.yuquan.base.Url;
import com.by.yuquan.base.liftful.OnLoadListener;
import com.google.gson.Gson;

import java.util.HashMap;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Logs in with a mobile number, or with "isBind" binds one to the signed-in user. "isAllowJump"
 * says whether the user may skip it.
 */
public class MyLoginMobileActivity extends BaseActivity {
    @BindView(R.id.mobile)
    public EditText mobile;
    @BindView(R.id.jump_btn)
    public View jump_btn;
    /**
     * Read once in onCreate; it chooses the title, the request address and what success stores.
     */
    private boolean isBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_mobile_layout);
        unbinder = ButterKnife.bind(this);
        isBind = getIntent().getBooleanExtra("isBind", false);
        setTitleName(isBind ? "绑定手机号" : "手机号登录");
        // The skip button shows unless the caller passes false.
        jump_btn.setVisibility(getIntent().getBooleanExtra("isAllowJump", true) ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.login_btn)
    public void login() {
        String number = mobile.getText().toString().trim();
        // Only emptiness after trimming is checked; the format of the number is left to the
        // server.
        if (TextUtils.isEmpty(number)) {
            ToastUtils.showCenter(this, "请输入手机号");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", number);
        OnLoadListener<HashMap> listener = new OnLoadListener<HashMap>() {
            @Override
            public void success(HashMap map) {
                // success comes only with a non-null "data", and here that value must be a JSON
                // object, since it is cast to a map.
                HashMap user = (HashMap) map.get("data");
                if (!isBind) {
                    // TOKEN is set in memory as well as stored, so token requests made later in
                    // this process use it without a restart.
                    HttpUitl.TOKEN = String.valueOf(user.get("token"));
                    SharedPreferencesUtils.put(MyLoginMobileActivity.this, "TOKEN", HttpUitl.TOKEN);
                    SharedPreferencesUtils.put(MyLoginMobileActivity.this, "USERID", String.valueOf(user.get("user_id")));
                    SharedPreferencesUtils.put(MyLoginMobileActivity.this, "USERINFO", new Gson().toJson(user));
                }
                // Stored in both modes. String.valueOf turns a missing value into the text "null".
                SharedPreferencesUtils.put(MyLoginMobileActivity.this, "MOBILE", String.valueOf(user.get("mobile")));
                runOnUiThread(() -> {
                    ToastUtils.showCenter(MyLoginMobileActivity.this, isBind ? "绑定成功" : "登录成功");
                    finish();
                });
            }

            @Override
            public void fail(HashMap map) {
                runOnUiThread(() -> ToastUtils.showCenter(MyLoginMobileActivity.this, String.valueOf(map.get("msg"))));
            }
        };
        if (isBind) {
            HttpUitl.postAsToken(Url.getInstance().BIND_MOBILE, params, GoodService.reply(listener));
        } else {
            HttpUitl.post(Url.getInstance().LOGIN_MOBILE, params, GoodService.reply(listener));
        }
    }

    /**
     * Back and skip both just close the screen and store nothing.
     */
    @OnClick({R.id.btn_back, R.id.jump_btn})
    @Override
    public void onClick(View v) {
        finish();
    }
}
