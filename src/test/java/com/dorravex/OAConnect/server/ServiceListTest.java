package com.dorravex.OAConnect.server;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Model.server.ZntServerListItem;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.server.ServiceDetailsActivity;
import com.dorravex.OAConnect.UI.server.list.ZntServerListActivity;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(AppTestRunner.class)
public class ServiceListTest {

    @Test
    public void nearbyListFiltersByServiceItem() {
        ServiceFlow.loggedIn("13900000902");
        // the services map's "列表" menu of 种植服务
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZntServerListActivity.class).putExtra("type", -1);
        ZntServerListActivity screen = AppFlow.launch(ZntServerListActivity.class, intent);
        View root = AppFlow.root(screen);
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.zntserver_listview)).getAdapterView();
        AppFlow.waitFor("service list", 10000, () -> rows(list) == 4);

        AppFlow.click(root, R.id.zntserver_list_right_tab_layout);
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = pop.getContentView().findViewById(R.id.first_listview);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if ("无人机植保".equals(((Map<?, ?>) types.getAdapter().getItem(i)).get("title"))) {
                types.performItemClick(null, i, i);
            }
        }
        // 中原植保队 and 海淀农机服务 offer it
        AppFlow.waitFor("filtered list", 10000, () -> rows(list) == 2);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(row(list, i).nickName);
        }
        assertEquals(new HashSet<>(Arrays.asList("中原植保队", "海淀农机服务")), names);

        // the second row (below the pull header)
        list.performItemClick(null, 2, 2);
        Intent details = AppFlow.awaitStart(ServiceDetailsActivity.class, 2000);
        assertEquals(row(list, 1).sid, details.getStringExtra("serviceId"));
    }

    private static ZntServerListItem row(ListView list, int i) {
        return (ZntServerListItem) list.getItemAtPosition(list.getHeaderViewsCount() + i);
    }

    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
