package com.dorravex.OAConnect.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.Manager.dao.organize.OrganizeDao;
import com.dorravex.OAConnect.Manager.dao.organize.OrganizeMsgDao;
import com.dorravex.OAConnect.UI.organize.msg.OrganizeMsgActivity;
import com.dorravex.OAConnect.chat.ChatFlow;
import com.dorravex.OAConnect.circle.CircleFlow;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.CircleSeed;
import stubs.server.Store;

/** Being added to an organization arrives over chat and is listed in the organization messages. */
@RunWith(AppTestRunner.class)
public class OrganizeMsgTest {

    @Test
    public void anInvitationArrivesAsAnOrganizationMessage() throws Exception {
        Store.User admin = CircleSeed.user("13970001181", "老王");
        Store.User me = CircleSeed.user("13970001180", "小李");
        ChatFlow.signIn("13970001180");
        AppFlow.launch(MainActivity.class); // the screen the app shows after the login
        CircleSeed.callJson(admin, "103009", "{title:'绿野农场联盟',industry:'1',members:[{type:'user',data:['"
                + me.archiveId + "']}]}", null);
        AppFlow.waitFor("organization notice", 10000, () -> OrganizeMsgDao.getInstance().listAll().size() == 1
                && OrganizeDao.getInstance().listAll().size() == 1);
        assertEquals("绿野农场联盟", OrganizeDao.getInstance().listAll().get(0).title);

        Activity messages = AppFlow.launch(OrganizeMsgActivity.class);
        String shown = CircleFlow.texts(AppFlow.root(messages));
        assertTrue(shown, shown.contains("绿野农场联盟"));
    }
}
