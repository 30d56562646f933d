package com.by.yuquan.app.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.by.yuquan.app.R;

import butterknife.Unbinder;

/**
 * Base of the app's screens: holds the ButterKnife binding, released when the screen is destroyed,
 * and writes the title bar.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    public Unbinder unbinder;

    public void setTitleName(String name) {
        TextView titleName = findViewById(R.id.title_name);
        if (titleName != null) {
            titleName.setText(name);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
