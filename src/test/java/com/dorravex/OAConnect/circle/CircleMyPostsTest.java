package com.dorravex.OAConnect.circle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.circle.CircleMyPostListActivity;
import com.dorravex.OAConnect.UI.circle.FirendCircleListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.CircleSeed;
import stubs.server.Store;

/** My posts and a contact's posts. */
@RunWith(AppTestRunner.class)
public class CircleMyPostsTest {

    @Test
    public void myPostsAndAContactsPostsListOnlyTheirOwn() {
        Store.User me = CircleSeed.user("13970000790", "小李");
        Store.User friend = CircleSeed.user("13970000791", "老王");
        CircleSeed.post(me, "1", 1, "我发的帖子");
        CircleSeed.post(friend, "2", 1, "老王发的帖子");
        CircleFlow.loggedIn("13970000790", "小李");

        // as the Me page opens it
        Intent own = new Intent(RuntimeEnvironment.getApplication(), CircleMyPostListActivity.class)
                .putExtra("UserInfo_ArchiveId", me.archiveId);
        CircleMyPostListActivity screen = AppFlow.launch(CircleMyPostListActivity.class, own);
        AppFlow.settle(1000);
        View published = screen.getSupportFragmentManager().getFragments().get(0).getView();
        String rows = CircleFlow.rows(published.findViewById(R.id.lv_pull_to_refresh_view));
        assertTrue(rows, rows.contains("我发的帖子"));
        assertFalse(rows, rows.contains("老王发的帖子"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirendCircleListActivity.class)
                .putExtra("UserInfo_ArchiveId", friend.archiveId);
        View theirs = AppFlow.root(AppFlow.launch(FirendCircleListActivity.class, intent));
        AppFlow.settle(1000);
        rows = CircleFlow.rows(theirs.findViewById(R.id.circle_firend_listview));
        assertTrue(rows, rows.contains("老王发的帖子"));
        assertFalse(rows, rows.contains("我发的帖子"));
    }
}
