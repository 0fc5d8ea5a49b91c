package com.dorravex.OAConnect.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Manager.circle.parser.CirclePostParser;
import com.dorravex.OAConnect.Manager.circlecache.CircleListCache;
import com.dorravex.OAConnect.UI.circle.CircleInfoActivity;
import com.dorravex.OAConnect.UI.circle.CirclePostListActivity;
import com.dorravex.OAConnect.UI.fragment.circle.FragmentBestCircle;
import com.dorravex.OAConnect.UI.fragment.circle.FragmentCircleList;
import com.dorravex.OAConnect.UI.fragment.circle.MyAllCircleListFragment;
import com.dorravex.OAConnect.UI.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubs.server.CircleSeed;
import stubs.server.Store;

/** The feed, the circle lists and one circle's posts. */
@RunWith(AppTestRunner.class)
public class CircleFeedTest {

    private static MainActivity main;

    private static View circleTab(String phone) {
        CircleFlow.loggedIn(phone, "小李");
        main = AppFlow.launch(MainActivity.class);
        View root = AppFlow.root(main);
        AppFlow.click(root, R.id.rl2);
        AppFlow.settle(1000);
        return root;
    }

    @Test
    public void feedShowsJoinedCirclesPostsAndTheFeaturedTabOnlyFeaturedOnes() {
        Store.User other = CircleSeed.user("13970000702", "老王");
        CircleSeed.join(other, "1");
        long featured = CircleSeed.post(other, "1", 1, "今天出栏了一批猪");
        CircleSeed.post(other, "2", 1, "别的圈子的帖子");
        CircleSeed.post(other, "1", 1, "普通的一帖");
        for (int i = 0; i < 3; i++) {
            CircleSeed.praise(featured, CircleSeed.user("1397000071" + i, "赞" + i));
        }
        CircleSeed.join(CircleSeed.user("13970000701", "小李"), "1");

        View root = circleTab("13970000701");
        String feed = CircleFlow.rows(root.findViewById(R.id.circle_fragment_listview));
        assertTrue(feed, feed.contains("今天出栏了一批猪") && feed.contains("普通的一帖"));
        assertFalse(feed, feed.contains("别的圈子的帖子"));
        assertTrue(CircleListCache.getInstance().listBySource("-1").size() == 2);

        AppFlow.click(root, R.id.bar_tab3);
        AppFlow.settle(1000);
        View best = CircleFlow.fragment(main, FragmentBestCircle.class);
        String featuredOnly = CircleFlow.rows(best.findViewById(R.id.circle_fragment_listview));
        assertTrue(featuredOnly, featuredOnly.contains("今天出栏了一批猪"));
        assertFalse(featuredOnly, featuredOnly.contains("普通的一帖"));
    }

    @Test
    public void joiningFromAllCirclesMovesTheCircleToMyCircles() {
        Store.User me = CircleSeed.user("13970000720", "小李");
        CircleSeed.join(me, "1");
        View root = circleTab("13970000720");
        AppFlow.click(root, R.id.bar_tab2);
        AppFlow.settle(1000);
        View mine = CircleFlow.fragment(main, FragmentCircleList.class);
        ListView joined = mine.findViewById(R.id.lv_my_circle_list_has_joined);
        assertTrue(CircleFlow.rows(joined), CircleFlow.rows(joined).contains("养猪交流圈"));

        AppFlow.click(mine, R.id.bt_my_circle_list_see_all);
        AppFlow.settle(1000);
        ListView all = CircleFlow.fragment(main, MyAllCircleListFragment.class).findViewById(R.id.lv_my_circle_list_more);
        CircleFlow.row(all, "种植交流圈").findViewById(R.id.circle_info_add_button).performClick();
        AppFlow.waitFor("join", 5000, () -> CircleSeed.isMember(me, "2"));
        AppFlow.settle(300);
        assertTrue(CircleFlow.rows(joined).contains("种植交流圈"));
        assertFalse(CircleFlow.rows(all).contains("种植交流圈"));
    }

    @Test
    public void oneCirclesPostsAndQuittingAndJoiningIt() {
        Store.User other = CircleSeed.user("13970000731", "老张");
        CircleSeed.join(other, "3");
        CircleSeed.post(other, "3", 1, "出售仔猪二十头");
        Store.User me = CircleSeed.user("13970000730", "小李");
        CircleSeed.join(me, "3");
        View root = circleTab("13970000730");
        AppFlow.click(root, R.id.bar_tab2);
        AppFlow.settle(1000);
        View mine = CircleFlow.fragment(main, FragmentCircleList.class);
        CircleFlow.clickRow(mine.findViewById(R.id.lv_my_circle_list_has_joined), "农资供求");
        Activity circle = AppFlow.open(AppFlow.awaitStart(CirclePostListActivity.class, 3000));
        AppFlow.settle(1000);
        ListView posts = AppFlow.root(circle).findViewById(R.id.circle_post_list_listview);
        assertTrue(CircleFlow.rows(posts), CircleFlow.rows(posts).contains("出售仔猪二十头"));

        CircleFlow.row(posts, "供应与求购信息").findViewById(R.id.circle_post_list_header_info).performClick();
        Activity info = AppFlow.open(AppFlow.awaitStart(CircleInfoActivity.class, 3000));
        AppFlow.settle(500);
        AppFlow.click(AppFlow.root(info), R.id.quit_circle);
        CircleFlow.confirm();
        AppFlow.waitFor("quit", 5000, info::isFinishing);
        assertFalse(CircleSeed.isMember(me, "3"));

        Intent again = new Intent(RuntimeEnvironment.getApplication(), CirclePostListActivity.class).putExtra("i1", "3");
        ListView list = AppFlow.root(AppFlow.launch(CirclePostListActivity.class, again)).findViewById(R.id.circle_post_list_listview);
        AppFlow.settle(1000);
        CircleFlow.row(list, "供应与求购信息").findViewById(R.id.circle_info_add_button).performClick();
        AppFlow.waitFor("join", 5000, () -> CircleSeed.isMember(me, "3"));
    }

    @Test
    public void quittingAnotherCircleLeavesThisCircleShownAsJoined() {
        Store.User me = CircleSeed.user("13970000740", "小李");
        CircleSeed.join(me, "3");
        CircleSeed.join(me, "1");
        CircleFlow.loggedIn("13970000740", "小李");
        Intent three = new Intent(RuntimeEnvironment.getApplication(), CirclePostListActivity.class).putExtra("i1", "3");
        ListView posts = AppFlow.root(AppFlow.launch(CirclePostListActivity.class, three)).findViewById(R.id.circle_post_list_listview);
        AppFlow.settle(1000);
        assertEquals(View.GONE, CircleFlow.row(posts, "供应与求购信息").findViewById(R.id.circle_info_add_button).getVisibility());

        Intent one = new Intent(RuntimeEnvironment.getApplication(), CircleInfoActivity.class).putExtra("i1", "1");
        Activity info = AppFlow.launch(CircleInfoActivity.class, one);
        AppFlow.settle(500);
        AppFlow.click(AppFlow.root(info), R.id.quit_circle);
        CircleFlow.confirm();
        AppFlow.waitFor("quit", 5000, info::isFinishing);
        assertFalse(CircleSeed.isMember(me, "1"));
        assertEquals(View.GONE, CircleFlow.row(posts, "供应与求购信息").findViewById(R.id.circle_info_add_button).getVisibility());
    }

    @Test
    public void aPostWhoseImagesArePlainUrlsGetsOneUrlPerImage() throws Exception {
        JSONObject post = new JSONObject("{\"detail\":{},\"ownerId\":\"7\",\"createDate\":\"1\",\"headIcon\":\"\","
                + "\"nickName\":\"老王\",\"authentication\":\"0\",\"level\":1,\"levelImage\":\"\",\"commentTotal\":0,"
                + "\"zanTotal\":0,\"circleId\":\"1\",\"circleName\":\"养猪圈\",\"id\":\"9\",\"isPraised\":\"0\","
                + "\"imgList\":[\"http://img/a.jpg\",\"http://img/b.jpg\"]}");
        java.util.List<String> images = CirclePostParser.getInstance().parsePostDetail(post).getSmallImageList();
        assertEquals(java.util.Arrays.asList("http://img/a.jpg", "http://img/b.jpg"), images);
    }
}
