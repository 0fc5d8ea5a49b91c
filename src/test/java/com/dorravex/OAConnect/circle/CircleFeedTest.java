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

@RunWith(AppTestRunner.class)
public class CircleFeedTest {

    @Test
    public void feedShowsPostsOfJoinedCircles() {
        AppFlow.login("13900000701");
        Intent main = AppFlow.awaitStart(MainActivity.class, 20000);
        MainActivity activity = (MainActivity) AppFlow.open(main);
        View root = AppFlow.root(activity);
        AppFlow.click(root, R.id.rl2);
        AppFlow.settle(2000);
        ListView list = root.findViewById(R.id.circle_fragment_listview).findViewById(android.R.id.list);
        System.out.println("LIST " + list);
    }
}
