package com.dorravex.OAConnect.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.circle.CirclePostReportActivity;
import com.dorravex.OAConnect.UI.circle.CirclePraiseDetailsActivity;
import com.dorravex.OAConnect.UI.circle.CircleReviewDetailsActivity;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CircleSeed;
import stubs.server.Store;

/** A post's details, praise, comments and replies, delete, report, bookmark. */
@RunWith(AppTestRunner.class)
public class CircleDetailsTest {

    @Test
    public void praiseCommentReplyAndDeleteOnAPost() {
        Store.User other = CircleSeed.user("13970000751", "老王");
        long post = CircleSeed.post(other, "1", 1, "求教仔猪腹泻");
        CircleFlow.loggedIn("13970000750", "小李");
        Activity details = CircleFlow.details(post);
        View root = AppFlow.root(details);
        assertTrue(CircleFlow.texts(root), CircleFlow.texts(root).contains("求教仔猪腹泻"));

        AppFlow.click(root, R.id.iv_circle_details_praise);
        AppFlow.waitFor("praise", 5000, () -> CircleSeed.state(post).startsWith("praised by 小李"));

        AppFlow.type(root, R.id.edittext, "多喂电解质");
        AppFlow.click(root, R.id.bt_reply_review);
        AppFlow.waitFor("comment", 5000, () -> CircleSeed.state(post).contains("小李:多喂电解质"));
        AppFlow.settle(300);
        View review = root.findViewById(R.id.ll_circle_details_review);
        assertTrue(CircleFlow.texts(root), CircleFlow.texts(review).contains("多喂电解质"));

        AppFlow.click(review, R.id.iv_circle_details_add_review);
        AppFlow.type(root, R.id.edittext, "补充一下");
        AppFlow.click(root, R.id.bt_reply_review);
        AppFlow.waitFor("reply", 5000, () -> CircleSeed.state(post).contains("replies 补充一下"));
        review.findViewById(R.id.cb_circle_details_praise).performClick();
        AppFlow.waitFor("comment praise", 5000, () -> CircleSeed.state(post).endsWith("praises 1"));

        AppFlow.click(root, R.id.tv_circle_details_more_praise);
        Activity praisers = AppFlow.open(AppFlow.awaitStart(CirclePraiseDetailsActivity.class, 3000));
        AppFlow.settle(1000);
        PullToRefreshGridView grid = AppFlow.root(praisers).findViewById(R.id.gv_circle_details_praise_gridview);
        assertEquals(1, grid.getRefreshableView().getAdapter().getCount());
        AppFlow.click(root, R.id.tv_circle_details_more_review);
        Activity reviews = AppFlow.open(AppFlow.awaitStart(CircleReviewDetailsActivity.class, 3000));
        AppFlow.settle(1000);
        assertTrue(CircleFlow.texts(AppFlow.root(reviews)).contains("多喂电解质"));
        // the praised comment shows as praised without sending its praise again
        assertFalse(ShadowToast.showedToast("您已经赞过了"));

        AppFlow.click(review, R.id.tv_circle_details_delete_review);
        CircleFlow.confirm();
        AppFlow.waitFor("comment deleted", 5000, () -> !CircleSeed.state(post).contains("多喂电解质"));
        AppFlow.settle(300);
        assertTrue(!CircleFlow.texts(review).contains("多喂电解质"));
    }

    @Test
    public void ownPostIsDeletedAndAnothersReportedOnceAndBookmarked() {
        Store.User me = CircleSeed.user("13970000760", "小李");
        Store.User other = CircleSeed.user("13970000761", "老王");
        long mine = CircleSeed.post(me, "1", 1, "我的帖子");
        long theirs = CircleSeed.post(other, "1", 1, "卖假兽药");
        CircleFlow.loggedIn("13970000760", "小李");

        Activity details = CircleFlow.details(mine);
        AppFlow.click(AppFlow.root(details), R.id.bar_right);
        CircleFlow.menu("删除");
        CircleFlow.confirm();
        AppFlow.waitFor("post deleted", 5000, () -> "deleted".equals(CircleSeed.state(mine)));

        details = CircleFlow.details(theirs);
        AppFlow.click(AppFlow.root(details), R.id.bar_right);
        CircleFlow.menu("收藏");
        AppFlow.waitFor("bookmark", 5000, () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < 2; i++) {
            AppFlow.click(AppFlow.root(details), R.id.bar_right);
            CircleFlow.menu("举报");
            Activity report = AppFlow.open(AppFlow.awaitStart(CirclePostReportActivity.class, 3000));
            AppFlow.root(report).findViewById(R.id.rb_report_type_false_info).performClick();
            AppFlow.click(AppFlow.root(report), R.id.bt_circle_post_report_send);
            AppFlow.settle(1000);
            assertEquals(ShadowToast.getTextOfLatestToast(), i == 0, report.isFinishing());
        }
        assertEquals("您已举报过该帖子", ShadowToast.getTextOfLatestToast());
    }
}
