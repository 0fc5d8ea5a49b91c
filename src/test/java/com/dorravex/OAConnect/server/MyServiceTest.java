package com.dorravex.OAConnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.area.AreaChoiceProvinceActivity;
import com.dorravex.OAConnect.UI.area.ChooseAddressActivity;
import com.dorravex.OAConnect.UI.server.IssueServiceActivity;
import com.dorravex.OAConnect.UI.server.ServiceDetailsActivity;
import com.dorravex.OAConnect.UI.server.SetServiceProjectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MyServiceTest {

    @Test
    public void publishedServiceShowsAsMyService() {
        ServiceFlow.loggedIn("13900000903");
        IssueServiceActivity issue = AppFlow.launch(IssueServiceActivity.class);
        View root = AppFlow.root(issue);
        AppFlow.type(root, R.id.et_issue_service_person, "张师傅");

        // service items: the catalogue 030001, one item with a price
        AppFlow.click(root, R.id.ll_issue_service_project);
        Intent pick = AppFlow.awaitStart(SetServiceProjectActivity.class, 2000);
        SetServiceProjectActivity set = (SetServiceProjectActivity) AppFlow.open(pick);
        View setRoot = AppFlow.root(set);
        AppFlow.waitFor("catalogue", 10000, () -> setRoot.findViewById(R.id.rl_set_service_project_item) != null);
        AppFlow.click(setRoot, R.id.rl_set_service_project_item); // 猪病诊疗
        AppFlow.type(setRoot, R.id.et_set_service_project_price, "80");
        AppFlow.click(setRoot, R.id.bt_set_service_project_confirm);
        AppFlow.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_confirm);
        ShadowActivity shadowSet = Shadows.shadowOf(set);
        assertEquals(102, shadowSet.getResultCode());
        Shadows.shadowOf(issue).receiveResult(pick, 102, shadowSet.getResultIntent());
        assertEquals(1, ((LinearLayout) root.findViewById(R.id.ll_issue_service_project_items)).getChildCount());

        // the area and address screens answer as they do (AreaChoice*, ChooseAddressActivity)
        AppFlow.click(root, R.id.ll_issue_service_zone);
        Intent area = AppFlow.awaitStart(AreaChoiceProvinceActivity.class, 2000);
        Shadows.shadowOf(issue).receiveResult(area, 10101,
                new Intent().putExtra("areaFullName", "河南省郑州市金水区").putExtra("areaID", "410105"));
        AppFlow.click(root, R.id.ll_issue_service_position);
        Intent where = AppFlow.awaitStart(ChooseAddressActivity.class, 2000);
        Shadows.shadowOf(issue).receiveResult(where, 200, new Intent().putExtra("address", "金水区农业路1号")
                .putExtra("lat", "34.7800").putExtra("lng", "113.6700").putExtra("province", "河南省")
                .putExtra("city", "郑州市").putExtra("country", "金水区"));

        AppFlow.click(root, R.id.bt_issue_service_submit);
        AppFlow.waitFor("030002", 10000, issue::isFinishing);

        // my service: the id the publication kept
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailsActivity.class).putExtra("isSelf", true);
        ServiceDetailsActivity details = AppFlow.launch(ServiceDetailsActivity.class, mine);
        View d = AppFlow.root(details);
        AppFlow.waitFor("030004", 10000, () -> ((LinearLayout) d.findViewById(R.id.ll_service_details_project_items)).getChildCount() > 0);
        assertEquals("张师傅", ((TextView) d.findViewById(R.id.tv_service_details_contact)).getText().toString());
        assertTrue(((LinearLayout) d.findViewById(R.id.ll_service_details_project_items)).getChildCount() == 1);
    }

    @Test
    public void aPriceThatIsNoNumberIsRefusedWithAWarning() {
        ServiceFlow.loggedIn("13900000904");
        IssueServiceActivity issue = AppFlow.launch(IssueServiceActivity.class);
        AppFlow.click(AppFlow.root(issue), R.id.ll_issue_service_project);
        SetServiceProjectActivity set = (SetServiceProjectActivity) AppFlow.open(AppFlow.awaitStart(SetServiceProjectActivity.class, 2000));
        View setRoot = AppFlow.root(set);
        AppFlow.waitFor("catalogue", 10000, () -> setRoot.findViewById(R.id.rl_set_service_project_item) != null);
        AppFlow.click(setRoot, R.id.rl_set_service_project_item);
        AppFlow.type(setRoot, R.id.et_set_service_project_price, ".");
        AppFlow.click(setRoot, R.id.bt_set_service_project_confirm);
        assertEquals(set.getString(R.string.set_service_project_service_price_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
    }
}
