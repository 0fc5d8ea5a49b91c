package com.dorravex.OAConnect.contacts;

import static com.dorravex.OAConnect.AppFlow.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Manager.dao.CollectionManager;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ShiftSendListActivity_V2;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.pub.PubFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class QRCardTest {

    /** Opens the share panel from the QR card and taps the in-app action {@code index}. */
    static void shareAction(Dialog card, int index) {
        card.findViewById(R.id.iv_dialog_share).performClick();
        settle(100);
        Dialog panel = ShadowDialog.getLatestDialog();
        ((ViewGroup) panel.findViewById(R.id.button_dialog_action_row)).getChildAt(index).performClick();
    }

    @Test
    public void myQrCardForwardsAndSaves() {
        PubFlow.loggedIn("13900000081", "卫十五");
        View root = root(launch(MainActivity.class));
        click(root, R.id.rl4);
        click(root, R.id.me_ewm_icon);
        Dialog card = ShadowDialog.getLatestDialog();

        shareAction(card, 1); // send to a friend: the picture is uploaded, then the forward screen
        Intent forward = awaitStart(ShiftSendListActivity_V2.class, 10000);
        assertEquals("img", forward.getStringExtra("keyShifType"));

        shareAction(card, 2); // favourite
        waitFor("saved to favourites", 10000, () -> CollectionManager.getInstance().queryLatestPage(1, 10).size() == 1);
    }
}
