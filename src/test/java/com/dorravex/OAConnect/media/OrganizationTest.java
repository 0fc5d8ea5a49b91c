package com.dorravex.OAConnect.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Model.organize.OrganizeMemberModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.company.CompanyDetailsActivity;
import com.dorravex.OAConnect.UI.company.CompanyHomeActivity;
import com.dorravex.OAConnect.UI.organize.create.CreateOrganizationActivity;
import com.dorravex.OAConnect.UI.organize.industry.OrganizationIndustryActivity;
import com.dorravex.OAConnect.UI.organize.member.OrganizationClientsActivity;
import com.dorravex.OAConnect.UI.organize.member.OrganizeMemberListActivity;
import com.dorravex.OAConnect.UI.organize.member.InvitedOrganizeMembersActivity;
import com.dorravex.OAConnect.UI.organize.member.SelectOrganizeMemberActivity;
import com.dorravex.OAConnect.circle.CircleFlow;
import com.dorravex.OAConnect.group.CreateGroupTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.CircleSeed;
import stubs.server.Store;

/** Organizations are created (103009), shown (103014), edited (103016); members invited and removed; clients (103015). */
@RunWith(AppTestRunner.class)
public class OrganizationTest {

    @Test
    public void createdOrganizationHasACompanyPageThatTheAdminEdits() throws Exception {
        Store.User me = CircleFlow.loggedIn("13970001130", "小李");
        String oid = create(me, "丰收养殖合作社");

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
                () -> call(me, "103014", oid).contains("郑州市金水区"));
    }

    @Test
    public void aFriendIsInvitedToTheOrganizationAndRemoved() throws Exception {
        Store.User me = CircleFlow.loggedIn("13970001140", "小李");
        Store.User friend = CreateGroupTest.befriend(me, CircleSeed.user("13970001141", "老赵"));
        String oid = create(me, "金穗种植合作社");
        Intent list = new Intent(RuntimeEnvironment.getApplication(), OrganizeMemberListActivity.class)
                .putExtra("intent_oid_key", oid);
        Activity members = AppFlow.launch(OrganizeMemberListActivity.class, list);
        AppFlow.settle(1000);

        AppFlow.click(AppFlow.root(members), R.id.member_add_tv);
        Intent inviteIntent = AppFlow.awaitStart(InvitedOrganizeMembersActivity.class, 3000);
        Activity invite = AppFlow.open(inviteIntent);
        AppFlow.click(AppFlow.root(invite), R.id.member_add_tv);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_list_dialog_list)).performItemClick(null, 1, 1);
        Intent selectIntent = AppFlow.awaitStart(SelectOrganizeMemberActivity.class, 3000);
        Activity select = AppFlow.open(selectIntent);
        AppFlow.settle(500);
        CircleFlow.row(select.findViewById(R.id.chatgroup_contacts_listView), "老赵").findViewById(R.id.cb_select_man)
                .performClick();
        AppFlow.click(AppFlow.root(select), R.id.bar_btn);
        CircleFlow.returnResult(select, invite, selectIntent);
        AppFlow.click(AppFlow.root(invite), R.id.bar_btn);
        AppFlow.waitFor("invited", 10000, invite::isFinishing);
        assertTrue(call(me, "103013", oid).contains(friend.archiveId));
        CircleFlow.returnResult(invite, members, inviteIntent);
        AppFlow.settle(1000);
        ListView rows = members.findViewById(R.id.listview);
        assertTrue(CircleFlow.rows(rows), CircleFlow.rows(rows).contains("老赵"));

        AppFlow.click(AppFlow.root(members), R.id.bar_btn);
        CircleFlow.row(rows, "老赵").findViewById(R.id.cb_select_man).performClick();
        AppFlow.click(AppFlow.root(members), R.id.btn_delete_member);
        CircleFlow.confirm();
        AppFlow.waitFor("removed", 10000, () -> !call(me, "103013", oid).contains(friend.archiveId));
    }

    @Test
    public void aFriendCheckedBeforeTheSearchIsInvitedWhenTheSearchHidesHim() throws Exception {
        Store.User me = CircleFlow.loggedIn("13970001190", "小李");
        Store.User zhao = CreateGroupTest.befriend(me, CircleSeed.user("13970001191", "老赵"));
        CreateGroupTest.befriend(me, CircleSeed.user("13970001192", "老钱"));
        String oid = create(me, "金穗种植合作社");
        Activity members = AppFlow.launch(OrganizeMemberListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrganizeMemberListActivity.class).putExtra("intent_oid_key", oid));
        AppFlow.settle(1000);
        AppFlow.click(AppFlow.root(members), R.id.member_add_tv);
        Activity invite = AppFlow.open(AppFlow.awaitStart(InvitedOrganizeMembersActivity.class, 3000));
        AppFlow.click(AppFlow.root(invite), R.id.member_add_tv);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_list_dialog_list)).performItemClick(null, 1, 1);
        Activity select = AppFlow.open(AppFlow.awaitStart(SelectOrganizeMemberActivity.class, 3000));
        AppFlow.settle(500);
        CircleFlow.row(select.findViewById(R.id.chatgroup_contacts_listView), "老赵").findViewById(R.id.cb_select_man)
                .performClick();
        // the search shows 老钱 only; 老赵 stays checked
        AppFlow.type(AppFlow.root(select), R.id.et_invite, "老钱");
        AppFlow.click(AppFlow.root(select), R.id.bar_btn);
        List<OrganizeMemberModel> picked = (List<OrganizeMemberModel>) Shadows.shadowOf(select).getResultIntent()
                .getSerializableExtra("intent_select_model_key");
        assertEquals(1, picked.size());
        assertEquals(zhao.archiveId, picked.get(0).archiveId);
    }

    @Test
    public void theCompanyPageListsTheOrganizationsClients() throws Exception {
        CircleFlow.loggedIn("13600000001", "王场长");
        Activity company = AppFlow.launch(CompanyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompanyHomeActivity.class).putExtra("i1", "o1"));
        AppFlow.waitFor("the company page", 10000, () -> CircleFlow.texts(AppFlow.root(company)).contains("丰收牧业有限公司"));
        AppFlow.click(AppFlow.root(company), R.id.rl_company_customers_list);
        Activity clients = AppFlow.open(AppFlow.awaitStart(OrganizationClientsActivity.class, 3000));
        ListView rows = clients.findViewById(R.id.client_listview);
        AppFlow.waitFor("the seed clients", 10000,
                () -> CircleFlow.rows(rows).contains("金穗饲料有限公司") && CircleFlow.rows(rows).contains("李秀英"));
        CircleFlow.clickRow(rows, "金穗饲料有限公司");
        Activity client = AppFlow.open(AppFlow.awaitStart(CompanyHomeActivity.class, 3000));
        AppFlow.waitFor("the client's page", 10000, () -> CircleFlow.texts(AppFlow.root(client)).contains("金穗饲料有限公司"));
    }

    /** Creates an organization through its create screen (name, industry); its oid. */
    private static String create(Store.User me, String name) throws Exception {
        CreateOrganizationActivity create = AppFlow.launch(CreateOrganizationActivity.class);
        View root = AppFlow.root(create);
        AppFlow.type(root, R.id.create_organize_edit_name, name);
        AppFlow.click(root, R.id.industry_view);
        Intent pick = AppFlow.awaitStart(OrganizationIndustryActivity.class, 3000);
        Activity industry = AppFlow.open(pick);
        ListView industries = AppFlow.root(industry).findViewById(R.id.listview);
        industries.performItemClick(null, 0, 0);
        CircleFlow.returnResult(industry, create, pick);
        AppFlow.click(root, R.id.create_organization_btn);
        AppFlow.waitFor("organization created", 10000, create::isFinishing);
        String mine = CircleSeed.call(me, "103008", null);
        assertTrue(mine, mine.contains(name));
        return mine.replaceAll("(?s).*\"id\":\"(o\\d+)\".*", "$1");
    }

    private static String call(Store.User me, String code, String oid) {
        try {
            return CircleSeed.call(me, code, null, "oid", oid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
