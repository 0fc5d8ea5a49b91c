package com.dorravex.OAConnect.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.circle.ChooseCircleActivity;
import com.dorravex.OAConnect.UI.circle.CircleJobPostExpectedPositionAActivity;
import com.dorravex.OAConnect.UI.circle.CircleJobPostExpectedPositionBActivity;
import com.dorravex.OAConnect.UI.circle.CircleRecruitPostActivity;
import com.dorravex.OAConnect.UI.circle.CircleSelectPostTypeActivity;
import com.dorravex.OAConnect.UI.circle.PostCircleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.CircleSeed;
import stubs.server.Store;

/** Publishing a post from the circle chooser. */
@RunWith(AppTestRunner.class)
public class CirclePostTest {

    private static View chooser(String circleName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCircleActivity.class).putExtra("from", 1);
        View root = AppFlow.root(AppFlow.launch(ChooseCircleActivity.class, intent));
        AppFlow.waitFor("circles", 10000, () -> CircleFlow.rows(root.findViewById(R.id.lv_pull_to_refresh_view)).contains(circleName));
        CircleFlow.clickRow(root.findViewById(R.id.lv_pull_to_refresh_view), circleName);
        return root;
    }

    @Test
    public void textPostGoesToTheChosenCircle() {
        Store.User me = CircleSeed.user("13970000740", "小李");
        CircleSeed.join(me, "1");
        CircleFlow.loggedIn("13970000740", "小李");
        chooser("养猪交流圈");
        Activity post = AppFlow.open(AppFlow.awaitStart(PostCircleActivity.class, 3000));
        AppFlow.type(AppFlow.root(post), R.id.cir_content, "第一次发帖");
        AppFlow.click(AppFlow.root(post), R.id.bar_btn);
        AppFlow.waitFor("post sent", 5000, post::isFinishing);
        String content = CircleSeed.postsOf(me).get(0);
        assertEquals("1|1|第一次发帖", content);
    }

    @Test
    public void recruitPostCarriesThePickedPositionAndOptions() {
        Store.User me = CircleSeed.user("13970000741", "小李");
        CircleSeed.join(me, "4");
        CircleFlow.loggedIn("13970000741", "小李");
        chooser("牧场招聘");
        Activity types = AppFlow.open(AppFlow.awaitStart(CircleSelectPostTypeActivity.class, 3000));
        AppFlow.click(AppFlow.root(types), R.id.ll_circle_select_post_type_b);
        Activity recruit = AppFlow.open(AppFlow.awaitStart(CircleRecruitPostActivity.class, 3000));
        View root = AppFlow.root(recruit);
        AppFlow.type(root, R.id.et_recruitment_post_position_name, "兽医主管");
        AppFlow.type(root, R.id.et_recruitment_post_company_name, "牧原牧场");
        AppFlow.type(root, R.id.et_recruitment_post_job_requirements, "三年经验");
        AppFlow.type(root, R.id.et_recruitment_post_person, "张三");

        AppFlow.click(root, R.id.ll_recruitment_post_position_category);
        Intent toA = AppFlow.awaitStart(CircleJobPostExpectedPositionAActivity.class, 3000);
        Activity a = AppFlow.open(toA);
        AppFlow.settle(500);
        CircleFlow.clickRow(AppFlow.root(a).findViewById(R.id.lsExpectedPositionA), "养殖技术");
        Intent toB = AppFlow.awaitStart(CircleJobPostExpectedPositionBActivity.class, 3000);
        Activity b = AppFlow.open(toB);
        CircleFlow.clickRow(AppFlow.root(b).findViewById(R.id.lsExpectedPositionB), "兽医");
        CircleFlow.returnResult(b, a, toB);
        CircleFlow.returnResult(a, recruit, toA);

        AppFlow.click(root, R.id.ll_recruitment_post_salary_level);
        CircleFlow.choose(1, null);
        AppFlow.click(root, R.id.ll_recruitment_post_work_years);
        CircleFlow.choose(2, null);
        // the area picker (another job) answers with the chosen area
        AppFlow.click(root, R.id.ll_recruitment_post_work_zone);
        Intent zone = AppFlow.nextStarted();
        Shadows.shadowOf(recruit).receiveResult(zone, 10101,
                new Intent().putExtra("areaFullName", "河南省郑州市").putExtra("areaID", "4101"));
        AppFlow.click(root, R.id.bar_btn);
        AppFlow.waitFor("post sent", 5000, recruit::isFinishing);
        String detail = CircleSeed.postsOf(me).get(0);
        assertTrue(detail, detail.startsWith("4|8|"));
        assertTrue(detail, detail.contains("\"position\":\"1,13\"") && detail.contains("\"salaryRange\":2")
                && detail.contains("\"workYear\":3") && detail.contains("\"workArea\":\"4101\""));
    }
}
