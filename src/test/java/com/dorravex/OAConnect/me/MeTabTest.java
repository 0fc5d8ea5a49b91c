package com.dorravex.OAConnect.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.UI.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.ServiceServer;

@RunWith(AppTestRunner.class)
public class MeTabTest {

    @Test
    public void meTabShowsCounters() {
        ServiceServer.get().store.createUser("13800000801").nickName = "老王";
        LoginActivity login = AppFlow.login("13800000801");
        AppFlow.waitFor("sync", 20000, login::isFinishing);
        MainActivity main = AppFlow.launch(MainActivity.class);
        View root = AppFlow.root(main);
        AppFlow.click(root, R.id.rl4);
        AppFlow.settle(2000);
        System.out.println("ZAN " + ((TextView) root.findViewById(R.id.zan_number)).getText()
            + " JF " + ((TextView) root.findViewById(R.id.jf_number)).getText()
            + " NAME " + ((TextView) root.findViewById(R.id.me_user_name)).getText());
    }
}
