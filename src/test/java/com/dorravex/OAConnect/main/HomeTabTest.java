package com.dorravex.OAConnect.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.industry.PigNewsListActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class HomeTabTest {

    /** The Home tab shows the 101001 blocks; "change" loads other news (060001), "more" the list (060002). */
    @Test
    public void homeTabShowsBlocksAndNews() {
        MainActivity main = LaunchTest.startLoggedIn("13900011002");
        AppFlow.click(AppFlow.root(main), R.id.rl3);
        View root = AppFlow.root(main);
        AppFlow.waitFor("home blocks", 10000, () -> root.findViewById(R.id.zlw_news_content_layout) != null);
        assertTrue(((android.view.ViewGroup) root.findViewById(R.id.Parent_ScrollViewY_Layout)).getChildCount() > 3);
        String first = firstNews(root);
        AppFlow.click(root, R.id.zlw_change_layout);
        AppFlow.waitFor("other news", 10000, () -> !first.equals(firstNews(root)));

        AppFlow.click(root, R.id.zlw_more_layout);
        Activity list = AppFlow.open(AppFlow.awaitStart(PigNewsListActivity.class, 1000));
        AppFlow.waitFor("news list", 10000, () -> ((PullToRefreshListView) list.findViewById(R.id.lv_pull_to_refresh_view))
                .getRefreshableView().getAdapter().getCount() > 3);
    }

    private static String firstNews(View root) {
        android.view.ViewGroup news = root.findViewById(R.id.zlw_news_content_layout);
        return ((TextView) news.getChildAt(0).findViewById(R.id.textview)).getText().toString();
    }
}
