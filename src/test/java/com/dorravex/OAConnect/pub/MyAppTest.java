package com.dorravex.OAConnect.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.UI.MyAppActivity;
import com.dorravex.OAConnect.UI.NoAttentionPublic.NoAttentionPublicActivity;
import com.dorravex.OAConnect.UI.ServiceSortActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.view.dragsort.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.ServiceServer;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class MyAppTest {

    @Test
    public void myAppsFollowsARecommendationAndSortsTheGrid() {
        Store.User user = PubFlow.loggedIn("13800000651", "老孙");
        PubFlow.follow("p2");
        View me = AppFlow.root(AppFlow.launch(MainActivity.class));
        AppFlow.click(me, R.id.rl4);
        GridView grid = me.findViewById(R.id.gridview);
        AppFlow.waitFor("my grid", 5000, () -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        MyAppActivity apps = (MyAppActivity) AppFlow.open(AppFlow.awaitStart(MyAppActivity.class, 2000));
        View root = AppFlow.root(apps);
        ListView recommended = root.findViewById(R.id.listview);
        AppFlow.waitFor("recommendations", 10000, () -> recommended.getAdapter().getCount() == 3);
        assertTrue(PubFlow.texts(recommended.getAdapter().getView(0, null, recommended)).startsWith("猪价早知道|"));
        recommended.getAdapter().getView(0, null, recommended).findViewById(R.id.button).performClick();
        GridView mine = root.findViewById(R.id.gridview);
        AppFlow.waitFor("followed app in the grid", 10000, () -> mine.getAdapter().getCount() == 2);
        assertEquals(2, recommended.getAdapter().getCount());
        assertTrue(ServiceServer.get().store.has(user.id, "attention", "p1"));

        mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getAdapter().getView(1, null, mine), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout1).performClick();
        ServiceSortActivity sort = (ServiceSortActivity) AppFlow.open(AppFlow.awaitStart(ServiceSortActivity.class, 2000));
        String first = PublicAccountDal.getInstance().getVisibleByState("1").get(0).getaccount_accountid();
        DragSortListView list = sort.findViewById(R.id.listview);
        ((DragSortListView.DragListener) list.getAdapter()).drag(0, 1); // the row lifted and moved down one
        ((DragSortListView.DropListener) list.getAdapter()).drop(0, 1);
        sort.onBackPressed();
        assertEquals(200, Shadows.shadowOf(sort).getResultCode());
        assertTrue(Shadows.shadowOf(sort).getResultIntent().getBooleanExtra("i1", false));
        List<PublicAccountModel> sorted = PublicAccountDal.getInstance().getVisibleByState("1");
        assertEquals(first, sorted.get(1).getaccount_accountid());
    }

    @Test
    public void myAppsOpenedOfflineShowsSuggestionsAfterFollowsChangeOnline() {
        PubFlow.loggedIn("13800000652", "老钱");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        MyAppActivity apps = AppFlow.launch(MyAppActivity.class);
        Shadows.shadowOf(network).setActiveNetworkInfo(online);

        View root = AppFlow.root(apps);
        AppFlow.click(root, R.id.bar_btn);
        Intent browse = AppFlow.awaitStart(NoAttentionPublicActivity.class, 2000);
        Shadows.shadowOf(apps).receiveResult(browse, 205, new Intent());
        ListView recommended = root.findViewById(R.id.listview);
        AppFlow.waitFor("recommendations", 10000, () -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 3);
        assertTrue(PubFlow.texts(recommended.getAdapter().getView(0, null, recommended)).startsWith("猪价早知道|"));
    }
}
