/*
 * Builds the start screen: a vertical list backed by rows and filled once, in onCreate, from the
 * daily goods request. The request answers off the main thread, so both outcomes move to the UI
 * thread before they touch rows, the adapter or a toast. onResume then lets the adapter settle a
 * share that another screen has marked as done.
 */
package com.by.yuquan.app;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.by.yuquan.app.adapter.MyDailyGoodsContentlAdapter;
import com.by.yuquan.app.base.BaseActivity;
import com.by.yuquan.app.base.utils.ToastUtils;
import com.by.yuquan.app.service.GoodService;
import com.by.yuquan.base.liftful.OnLoadListener;

import java.util.ArrayList;
import java.util.HashMap;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The start: the daily-goods feed as the server lists it.
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    /**
     * The adapter keeps this same list object, so adding to rows and then calling
     * notifyDataSetChanged is how new data reaches the screen.
     */
    private final ArrayList<HashMap> rows = new ArrayList<>();
    private MyDailyGoodsContentlAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_layout);
        unbinder = ButterKnife.bind(this);
        setTitleName(getString(R.string.app_name));
        adapter = new MyDailyGoodsContentlAdapter(this, R.layout.mydailygoods_item_layout, rows);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        GoodService.getInstance(this).getDailyGoodsList(new OnLoadListener<HashMap>() {
            @Override
            public void success(HashMap map) {
                runOnUiThread(() -> {
                    // success only comes with a non-null "data", which must be a list here. Each
                    // call appends, so a second load would add its rows after the first.
                    rows.addAll((ArrayList) map.get("data"));
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void fail(HashMap map) {
                runOnUiThread(() -> ToastUtils.showCenter(MainActivity.this, String.valueOf(map.get("msg"))));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from a share: the shared row counts one more
        adapter.shareBack();
    }

    @Override
    public void onClick(View v) {
    }
}
