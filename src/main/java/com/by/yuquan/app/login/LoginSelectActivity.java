/*
 * A login chooser screen. One click handler serves both buttons: it either opens the mobile login
 * or just goes back.
 */
package com.by.yuquan.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.by.yuquan.app.R;
import com.by.yuquan.app.base.BaseActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

/** Asked for when an action needs a signed-in user; leads to the mobile login. */
public class LoginSelectActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_select_layout);
        unbinder = ButterKnife.bind(this);
        setTitleName("登录");
    }

    @OnClick({R.id.btn_back, R.id.mobile_login_btn})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mobile_login_btn) {
            startActivity(new Intent(this, MyLoginMobileActivity.class));
        }
        // Finishes in both cases, so after it opens the mobile login this chooser is not left on
        // the back stack.
        finish();
    }
}
