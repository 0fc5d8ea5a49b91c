package com.dorravex.OAConnect.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.DialogActivity;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

import stubs.server.ServiceServer;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class PublicChatTest {

    @Test
    public void menuOpensPagesAndSendsCommandsThatTheAccountAnswers() {
        PubFlow.loggedIn("13800000621", "老张");
        PubFlow.chatOnline();
        Intent details = new Intent(RuntimeEnvironment.getApplication(), PublicAccountDetailActivity.class);
        details.putExtra("accountId", "p1");
        View info = AppFlow.root(AppFlow.launch(PublicAccountDetailActivity.class, details));
        AppFlow.waitFor("details", 10000, () -> info.findViewById(R.id.me_about_oaconnect_feedback_button1).getVisibility() == View.VISIBLE);
        AppFlow.click(info, R.id.me_about_oaconnect_feedback_button1);

        PublicChatActivity chat = (PublicChatActivity) AppFlow.open(AppFlow.awaitStart(PublicChatActivity.class, 10000));
        View root = AppFlow.root(chat);
        ViewGroup menu = root.findViewById(R.id.layout_custommenu);
        assertEquals(View.VISIBLE, root.findViewById(R.id.publicMenu).getVisibility());
        assertEquals("今日猪价|服务|", PubFlow.texts(menu));

        menu.getChildAt(0).performClick();
        Intent page = AppFlow.awaitStart(WebViewActivity.class, 2000);
        assertTrue(page.getStringExtra("url").endsWith("/h5/price"));

        menu.getChildAt(1).performClick();
        PopupWindow sub = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = sub.getContentView().findViewById(R.id.popmenu_listview);
        assertEquals(2, items.getAdapter().getCount());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        AppFlow.waitFor("the account's answer", 15000, () -> PubFlow.texts(root).contains("今日外三元均价15.20元"));

        AppFlow.click(root, R.id.bar_right);
        assertEquals("p1", AppFlow.awaitStart(PublicAccountDetailActivity.class, 2000).getStringExtra("accountId"));
    }

    @Test
    public void aDialogLinkInAnAccountsMessageOpensTheDialogPage() {
        Store.User user = PubFlow.loggedIn("13800000622", "老周");
        PubFlow.follow("p2");
        PubFlow.chatOnline();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublicChatActivity.class).putExtra("accountId", "p2");
        View root = AppFlow.root(AppFlow.launch(PublicChatActivity.class, open));
        String page = "http://127.0.0.1:" + ServiceServer.get().port() + "/h5/school/sign";
        String link = "oatongMsgJsbridge({\\\"type\\\":\\\"4\\\",\\\"commandValue\\\":\\\"" + page + "\\\"})";
        ServiceServer.get().chat.component().push(user.jid(), 5, "p2@nxincomponent." + Store.IM_DOMAIN, Map.of("type", "5", "publicId", "p2",
                "content", "{\"type\":\"html\",\"data\":{\"title\":\"报名\",\"content\":\"<a href='" + link + "'>点此报名</a>\"}}"));
        AppFlow.waitFor("the message", 10000, () -> PubFlow.texts(root).contains("点此报名"));

        TextView text = find(root, "点此报名");
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(text);
        Intent dialog = AppFlow.awaitStart(DialogActivity.class, 2000);
        assertEquals(page, dialog.getStringExtra("i1"));
        DialogActivity web = (DialogActivity) AppFlow.open(dialog);
        assertEquals(page, Shadows.shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void anOpenChatReopenedForAnotherAccountShowsThatAccount() {
        PubFlow.loggedIn("13800000623", "老吴");
        PubFlow.follow("p1");
        PubFlow.follow("p2");
        Intent first = new Intent(RuntimeEnvironment.getApplication(), PublicChatActivity.class).putExtra("accountId", "p1");
        PublicChatActivity chat = AppFlow.launch(PublicChatActivity.class, first);
        TextView title = chat.findViewById(R.id.bar_title);
        assertEquals("猪价早知道", title.getText().toString());

        Intent second = new Intent(RuntimeEnvironment.getApplication(), PublicChatActivity.class).putExtra("accountId", "p2");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(chat, second);
        AppFlow.settle(100);
        assertEquals("养殖技术课堂", title.getText().toString());
        AppFlow.click(AppFlow.root(chat), R.id.bar_right);
        assertEquals("p2", AppFlow.awaitStart(PublicAccountDetailActivity.class, 2000).getStringExtra("accountId"));
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
