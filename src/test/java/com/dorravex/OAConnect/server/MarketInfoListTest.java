package com.dorravex.OAConnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Model.MarketInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.industry.MarketInfoListActivity;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class MarketInfoListTest {

    @Test
    public void columnListOpensArticle() {
        ServiceFlow.loggedIn("13900000909");
        // as a page's bridge command 19241 opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketInfoListActivity.class)
                .putExtra("i1", "行情").putExtra("i2", "price");
        MarketInfoListActivity screen = AppFlow.launch(MarketInfoListActivity.class, intent);
        ListView list = ((PullToRefreshListView) AppFlow.root(screen).findViewById(R.id.lv_market_info)).getAdapterView();
        int header = list.getHeaderViewsCount();
        // the seeded column "price": n1, n3, n6
        AppFlow.waitFor("060003", 10000, () -> list.getAdapter().getCount() - header - list.getFooterViewsCount() == 3);
        MarketInfo second = (MarketInfo) list.getItemAtPosition(header + 1);
        assertEquals("玉米豆粕价格走势分析", second.infoTitle);

        list.performItemClick(null, header + 1, header + 1);
        Intent page = AppFlow.awaitStart(WebViewActivity.class, 2000);
        assertEquals(second.linkUrl, page.getStringExtra("url"));
        assertTrue(second.linkUrl.endsWith("/h5/news/n3"));
    }
}
