/*
 * Test screen: a URL typed into weburl opens in AutoTitleWeb_googel_ViewActiuvity through its
 * "url" extra.
 */
package com.by.yuquan.app.webview.google;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.by.yuquan.app.R;
import com.by.yuquan.app.base.BaseActivity;
import com.by.yuquan.base.ClickUtils;

public class TestWebViewActiuvity extends BaseActivity {
    @BindView(R.id.weburl)
    public EditText weburl;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testwebviewactiuvity_layout);
        unbinder = ButterKnife.bind(this);
    }
    @OnClick(R.id.onSubmit)
    public void onSubmitClick(){
       // Taps for which ClickUtils.isFastClick returns false are ignored.
       if(!ClickUtils.isFastClick()){return;}
       // The text is passed unchecked, so an empty field still starts the web screen with an empty
       // URL.
       String url = weburl.getText().toString();
        Intent intent = new Intent(this, AutoTitleWeb_googel_ViewActiuvity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }
}
