package com.dorravex.OAConnect.media;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.company.CompanyDetailsActivity;
import com.dorravex.OAConnect.UI.company.CompanyHomeActivity;
import com.dorravex.OAConnect.UI.organize.create.CreateOrganizationActivity;
import com.dorravex.OAConnect.UI.organize.industry.OrganizationIndustryActivity;
import com.dorravex.OAConnect.UI.organize.member.OrganizeMemberListActivity;
import com.dorravex.OAConnect.circle.CircleFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.CircleSeed;
import stubs.server.Store;

/** JOBS 11.3, 11.4: an organization is created (103009), its company page shown (103014) and edited (103016). */
@RunWith(AppTestRunner.class)
public class OrganizationTest {

    @Test
    public void createdOrganizationHasACompanyPageThatTheAdminEdits() throws Exception {
        Store.User me = CircleFlow.loggedIn("13970001130", "小李");
        CreateOrganizationActivity create = AppFlow.launch(CreateOrganizationActivity.class);
        View root = AppFlow.root(create);
        AppFlow.type(root, R.id.create_organize_edit_name, "丰收养殖合作社");
        AppFlow.click(root, R.id.industry_view);
        Intent pick = AppFlow.awaitStart(OrganizationIndustryActivity.class, 3000);
        Activity industry = AppFlow.open(pick);
        ListView industries = AppFlow.root(industry).findViewById(R.id.listview);
        industries.performItemClick(null, 0, 0);
        CircleFlow.returnResult(industry, create, pick);
        AppFlow.click(root, R.id.create_organization_btn);
        AppFlow.waitFor("organization created", 10000, create::isFinishing);
        String mine = CircleSeed.call(me, "103008", null);
        assertTrue(mine, mine.contains("丰收养殖合作社"));
        String oid = mine.replaceAll("(?s).*\"id\":\"(o\\d+)\".*", "$1");

        Intent page = new Intent(RuntimeEnvironment.getApplication(), CompanyHomeActivity.class).putExtra("i1", oid);
        Activity company = AppFlow.launch(CompanyHomeActivity.class, page);
        AppFlow.settle(1000);
        assertTrue(CircleFlow.texts(AppFlow.root(company)), CircleFlow.texts(AppFlow.root(company)).contains("丰收养殖合作社"));

        AppFlow.click(AppFlow.root(company), R.id.rl_company_members_list);
        Activity members = AppFlow.open(AppFlow.awaitStart(OrganizeMemberListActivity.class, 3000));
        AppFlow.settle(1000);
        assertTrue(CircleFlow.texts(AppFlow.root(members)), CircleFlow.texts(AppFlow.root(members)).contains("小李"));

        AppFlow.click(AppFlow.root(company), R.id.rl_company_details);
        Activity details = AppFlow.open(AppFlow.awaitStart(CompanyDetailsActivity.class, 3000));
        AppFlow.click(AppFlow.root(details), R.id.bar_btn);
        AppFlow.type(AppFlow.root(details), R.id.et_company_details_office_address, "郑州市金水区");
        AppFlow.click(AppFlow.root(details), R.id.bar_btn);
        AppFlow.waitFor("details saved", 10000,
                () -> call(me, oid).contains("郑州市金水区"));
    }

    private static String call(Store.User me, String oid) {
        try {
            return CircleSeed.call(me, "103014", null, "oid", oid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
