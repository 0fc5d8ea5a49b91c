package com.dorravex.OAConnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.appraise.AppraiseInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.SplashActivity;
import com.dorravex.OAConnect.UI.appraise.AppraiseActivity;
import com.dorravex.OAConnect.UI.appraise.AppraiseAllActivity;
import com.dorravex.OAConnect.UI.appraise.AppraiseDetailsActivity;
import com.dorravex.OAConnect.UI.image.ChooseImageActivity;
import com.dorravex.OAConnect.UI.server.ServiceDetailsActivity;
import com.dorravex.OAConnect.circle.CircleFlow;
import com.dorravex.OAConnect.view.ChatInputBar;
import com.dorravex.OAConnect.view.ColoredRatingBar;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(AppTestRunner.class)
public class AppraiseTest {

    /** Signs in and opens the review form from a seeded provider's page ("评价"). */
    private static AppraiseActivity openAppraise(String phone) {
        ServiceFlow.loggedIn(phone);
        Intent page = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailsActivity.class).putExtra("serviceId", "5001");
        ServiceDetailsActivity details = AppFlow.launch(ServiceDetailsActivity.class, page);
        AppFlow.settle(2000);
        AppFlow.click(AppFlow.root(details), R.id.ll_service_details_appraise);
        return (AppraiseActivity) AppFlow.open(AppFlow.awaitStart(AppraiseActivity.class, 5000));
    }

    /** Writes a five-star review of the seeded provider as {@code phone}, then opens all its reviews (050004). */
    private static AppraiseAllActivity writeAndOpenAll(String phone, String text) {
        AppraiseActivity write = openAppraise(phone);
        View root = AppFlow.root(write);
        AppFlow.tap(root.findViewById(R.id.rb_appraise_star), 1000, 5);
        AppFlow.type(root, R.id.et_appraise_description, text);
        AppFlow.click(root, R.id.bar_btn);
        AppFlow.waitFor("050001", 15000, write::isFinishing);
        Intent all = new Intent(RuntimeEnvironment.getApplication(), AppraiseAllActivity.class)
                .putExtra("belongType", 1).putExtra("belongId", "5001");
        AppraiseAllActivity allScreen = AppFlow.launch(AppraiseAllActivity.class, all);
        ListView list = ((PullToRefreshListView) AppFlow.root(allScreen).findViewById(R.id.lv_appraise_all)).getAdapterView();
        AppFlow.waitFor("050004", 10000, () -> list.getAdapter() != null && CircleFlow.rows(list).contains(text));
        return allScreen;
    }

    @Test
    public void reviewWithPictureIsListedPraisedAnsweredAndDeleted() throws Exception {
        AppFlow.launch(SplashActivity.class); // the first start keeps the screen size for picture grids
        AppraiseActivity write = openAppraise("13900000941");
        View root = AppFlow.root(write);
        AppFlow.tap(root.findViewById(R.id.rb_appraise_star), 1000, 5); // the fifth star
        AppFlow.type(root, R.id.et_appraise_description, "服务很好，来得及时，价格公道");
        // a picture from the gallery screen, then "发表": batch upload, 050001
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "field.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        GridView grid = root.findViewById(R.id.gv_appraise_images);
        grid.performItemClick(null, 0, 0); // the "add" cell
        AppFlow.settle(300);
        CircleFlow.choose(1, "照片");
        Intent gallery = AppFlow.awaitStart(ChooseImageActivity.class, 3000);
        Shadows.shadowOf(write).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageList", picked));
        AppFlow.click(root, R.id.bar_btn);
        AppFlow.waitFor("050001", 15000, write::isFinishing);

        // all reviews of the service (050004), with the uploaded picture
        Intent all = new Intent(RuntimeEnvironment.getApplication(), AppraiseAllActivity.class)
                .putExtra("belongType", 1).putExtra("belongId", "5001");
        AppraiseAllActivity allScreen = AppFlow.launch(AppraiseAllActivity.class, all);
        ListView list = ((PullToRefreshListView) AppFlow.root(allScreen).findViewById(R.id.lv_appraise_all)).getAdapterView();
        AppFlow.waitFor("050004", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int first = list.getHeaderViewsCount();
        AppraiseInfo mine = (AppraiseInfo) list.getItemAtPosition(first);
        assertEquals(5, (int) mine.getScore());
        assertEquals(1, mine.getSmallImages().size());
        assertTrue(mine.getBigImages().get(0).startsWith("http://127.0.0.1"));

        // one review (050003): praise (050005), comment (050006), delete (050002)
        list.performItemClick(null, first, first);
        AppraiseDetailsActivity one = (AppraiseDetailsActivity) AppFlow.open(AppFlow.awaitStart(AppraiseDetailsActivity.class, 3000));
        View d = AppFlow.root(one);
        AppFlow.waitFor("050003", 10000, () -> d.findViewById(R.id.cb_appraise_praise) != null);
        CheckBox praise = d.findViewById(R.id.cb_appraise_praise);
        praise.performClick();
        AppFlow.waitFor("050005", 10000, () -> !praise.isEnabled());
        AppFlow.click(d, R.id.ll_appraise_review);
        ChatInputBar bar = one.getReplyBar();
        bar.getEditText().setText("谢谢好评");
        bar.getReplyReviewButton().performClick();
        LinearLayout replies = d.findViewById(R.id.ll_appraise_review_content_list);
        AppFlow.waitFor("050006", 10000, () -> replies.getChildCount() == 1);
        assertEquals("1", one.getAppraiseList().get(0).getPraiseList().size() + "");

        AppFlow.click(d, R.id.ll_appraise_delete);
        CircleFlow.confirm();
        AppFlow.waitFor("050002", 10000, one::isFinishing);
    }

    @Test
    public void theAuthorsCommentOnTheirOwnReviewIsShownInAllReviews() {
        AppFlow.launch(SplashActivity.class);
        String review = "师傅手艺不错，收费也合理";
        AppraiseAllActivity allScreen = writeAndOpenAll("13900000943", review);
        ListView list = ((PullToRefreshListView) AppFlow.root(allScreen).findViewById(R.id.lv_appraise_all)).getAdapterView();
        CircleFlow.row(list, review).findViewById(R.id.ll_appraise_review).performClick();
        ChatInputBar bar = allScreen.getReviewInputBox();
        bar.getEditText().setText("补充一句：下次还找他");
        bar.getReplyReviewButton().performClick();
        AppFlow.waitFor("050006", 10000, () -> CircleFlow.texts(CircleFlow.row(list, review)).contains("|1|"));
        assertTrue(CircleFlow.rows(list), CircleFlow.texts(CircleFlow.row(list, review)).contains("下次还找他"));
    }

    @Test
    public void theAuthorsPraiseOfTheirOwnReviewNamesThemInAllReviews() {
        AppFlow.launch(SplashActivity.class);
        String review = "上门很快，问题一次解决了";
        AppraiseAllActivity allScreen = writeAndOpenAll("13900000944", review);
        ListView list = ((PullToRefreshListView) AppFlow.root(allScreen).findViewById(R.id.lv_appraise_all)).getAdapterView();
        CircleFlow.row(list, review).findViewById(R.id.cb_appraise_praise).performClick();
        AppFlow.waitFor("050005", 10000, () -> CircleFlow.texts(CircleFlow.row(list, review)).contains("|1|"));
        View row = CircleFlow.row(list, review);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_appraise_praise_review).getVisibility());
        assertEquals(LoginConfigManager.loadLoginConfig().getNickname(),
                ((TextView) row.findViewById(R.id.tv_appraise_praise_list)).getText().toString());
    }

    @Test
    public void aTapOnTheThirdStarGivesThreeStars() {
        AppFlow.launch(SplashActivity.class);
        AppraiseActivity write = openAppraise("13900000942");
        ColoredRatingBar stars = AppFlow.root(write).findViewById(R.id.rb_appraise_star);
        AppFlow.tap(stars, 148, 5); // stars of 48 px, 3 px apart: 148 is the right part of the third
        assertEquals(3, stars.getRating(), 0);
    }
}
