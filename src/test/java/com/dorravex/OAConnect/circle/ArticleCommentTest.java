package com.dorravex.OAConnect.circle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.article.ArticleReviewDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.CircleSeed;
import stubs.server.Store;

/** One's comment on an article: praise, reply, delete. */
@RunWith(AppTestRunner.class)
public class ArticleCommentTest {

    @Test
    public void commentIsPraisedRepliedToAndDeleted() {
        Store.User me = CircleSeed.user("13970000800", "小李");
        long comment = CircleSeed.articleComment(me, "生猪价格周报", "价格还会涨");
        CircleFlow.loggedIn("13970000800", "小李");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleReviewDetailsActivity.class)
                .putExtra("id", String.valueOf(comment));
        Activity screen = AppFlow.launch(ArticleReviewDetailsActivity.class, intent);
        AppFlow.settle(1000);
        View root = AppFlow.root(screen);
        assertTrue(CircleFlow.texts(root), CircleFlow.texts(root).contains("价格还会涨") && CircleFlow.texts(root).contains("生猪价格周报"));

        root.findViewById(R.id.cb_praise).performClick();
        TextView praises = root.findViewById(R.id.tv_praise_list);
        AppFlow.waitFor("praise shown", 5000, () -> praises.getText().toString().contains("小李"));

        AppFlow.click(root, R.id.iv_add_review);
        AppFlow.type(root, R.id.edittext, "同意");
        AppFlow.click(root, R.id.bt_reply_review);
        AppFlow.waitFor("reply shown", 5000, () -> CircleFlow.texts(root.findViewById(R.id.ll_review_content_list)).contains("同意"));

        AppFlow.click(root, R.id.tv_delete_review);
        CircleFlow.confirm();
        AppFlow.waitFor("deleted", 5000, screen::isFinishing);
    }
}
