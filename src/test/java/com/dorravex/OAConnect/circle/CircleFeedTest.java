package com.dorravex.OAConnect.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.CircleSeed;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class CircleFeedTest {

    @Test
    public void feedShowsPostsOfJoinedCircles() {
        Store.User other = CircleSeed.user("13970000702", "老王");
        CircleSeed.join(other, "1");
        CircleSeed.post(other, "1", 1, "今天出栏了一批猪");
        CircleSeed.join(CircleSeed.user("13970000701", "小李"), "1");
        CircleFlow.loggedIn("13970000701", "小李");
        MainActivity activity = AppFlow.launch(MainActivity.class);
        View root = AppFlow.root(activity);
        AppFlow.click(root, R.id.rl2);
        AppFlow.settle(2000);
        ListView list = root.findViewById(R.id.circle_fragment_listview);
        System.out.println("ROWS " + CircleFlow.rows(list));
    }
}
