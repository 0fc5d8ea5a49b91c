package com.dorravex.OAConnect.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Manager.bll.circle.CircleTrendsCounter;
import com.dorravex.OAConnect.Manager.circlecache.CircleTrendsCache;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.circle.CircleDetailsActivity;
import com.dorravex.OAConnect.UI.circle.CircleTrendsActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.chat.ChatFlow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.CircleSeed;
import stubs.server.Store;

/** Comments and praise on my post reach me over chat as circle trends, with a badge. */
@RunWith(AppTestRunner.class)
public class CircleTrendsTest {

    @Test
    public void commentAndPraiseArriveAsTrendsAndOpeningThemClearsTheBadge() throws Exception {
        Store.User me = CircleSeed.user("13970000780", "小张");
        Store.User other = CircleSeed.user("13970000781", "老王");
        long post = CircleSeed.post(me, "1", 1, "今年玉米长势");
        ChatFlow.signIn("13970000780");
        MainActivity main = AppFlow.launch(MainActivity.class);

        CircleSeed.call(other, "021001", null, "postId", post, "content", "长得真好");
        CircleSeed.call(other, "023001", null, "targetId", post, "postPraiseType", "1");
        AppFlow.waitFor("two trends", 10000, () -> CircleTrendsCounter.getInstance().getTrendsNumber() == 2);
        AppFlow.settle(300);
        TextView badge = AppFlow.root(main).findViewById(R.id.txtCircleTrendsUnreadCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString().trim());
        assertEquals(2, CircleTrendsCache.getInstance().listByDatePage(System.currentTimeMillis(), 1, 20).size());

        Activity trends = AppFlow.launch(CircleTrendsActivity.class);
        AppFlow.settle(300);
        ListView list = ((PullToRefreshListView) AppFlow.root(trends).findViewById(R.id.circle_firend_listview))
                .getRefreshableView();
        String rows = CircleFlow.rows(list);
        assertTrue(rows, rows.contains("老王") && rows.contains("长得真好"));
        assertEquals(View.GONE, badge.getVisibility());
        CircleFlow.clickRow(list, "长得真好");
        assertEquals(String.valueOf(post),
                AppFlow.awaitStart(CircleDetailsActivity.class, 3000).getStringExtra("postId"));
    }
}
