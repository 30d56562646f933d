/*
 * Checks that launching the main activity against the stub server shows the feed title and fills
 * the list from the server's reply.
 */
package com.by.yuquan.app;

import static com.by.yuquan.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void launcherShowsTheServersFeed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Eight is the stub's row count; the child-count check also waits for layout, since the
        // reply arrives on another thread and is applied on the main looper.
        waitFor(() -> list.getAdapter().getItemCount() == 8 && list.getChildCount() > 0);
        assertEquals("每日好货", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        assertEquals("小鱼", ((TextView) list.getChildAt(0).findViewById(R.id.dailygoods_name)).getText().toString());
    }
}
