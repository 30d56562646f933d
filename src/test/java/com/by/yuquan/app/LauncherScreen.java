/*
 * Binds every adapter position into one holder and prints a line per row: the visible non-empty
 * texts, how many of the nine grid image slots show, and markers for the buy bar and platform
 * logo.
 */
package com.by.yuquan.app;

import static com.by.yuquan.app.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): the stub server, then the launcher screen as Android starts it,
 * printing the texts that each row of the feed shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreen {
    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        Thread.sleep(500);
        System.out.println("== " + ((TextView) activity.findViewById(R.id.title_name)).getText());
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder of view type 0 is rebound for every position, so each line also shows what a
        // recycled row keeps or resets.
        ViewHolder holder = (ViewHolder) adapter.onCreateViewHolder(list, 0);
        int[] shown = {R.id.dailygoods_name, R.id.time, R.id.title, R.id.copy_value, R.id.yujizhuan, R.id.shareTimes};
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.onBindViewHolder(holder, i);
            // HTML texts are set once their images are fetched
            Thread.sleep(200);
            // Runs the main-looper work queued by the bind and by fetches that finished during the
            // sleep.
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder row = new StringBuilder("[" + (i + 1) + "]");
            for (int id : shown) {
                TextView view = holder.getView(id);
                // A text counts only when it and each ancestor up to the row are visible, and it
                // is not empty.
                if (shows(view, holder.itemView) && view.getText().length() > 0) {
                    row.append(" | ").append(view.getText());
                }
            }
            int images = 0;
            // Counts visible slots of the three-by-three image grid; unlike the texts, hidden
            // parents are not checked here.
            for (int id : new int[]{R.id.iv_img_11, R.id.iv_img_12, R.id.iv_img_13, R.id.iv_img_21, R.id.iv_img_22,
                    R.id.iv_img_23, R.id.iv_img_31, R.id.iv_img_32, R.id.iv_img_33}) {
                images += holder.getView(id).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            row.append(" | ").append(images).append(" image(s)");
            row.append(shows(holder.getView(R.id.buy_layout), holder.itemView) ? " | [复制] [购买]" : "");
            row.append(holder.getView(R.id.dailygoods_form_logo).getVisibility() == View.VISIBLE ? " | platform logo" : "");
            System.out.println(row);
        }
    }

    private static boolean shows(View view, View row) {
        // The view must lie inside the row: the walk stops at the row itself, whose own visibility
        // is not checked.
        for (View v = view; v != row; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }
}
