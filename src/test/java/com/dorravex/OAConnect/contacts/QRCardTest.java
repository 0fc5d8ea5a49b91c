package com.dorravex.OAConnect.contacts;

import static com.dorravex.OAConnect.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.UI.me.UserPerfectInfoActivity;
import com.dorravex.OAConnect.pub.PubFlow;
import com.dorravex.OAConnect.view.dialog.QRCodeDialog;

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
    public void myQrCardShowsAndSharesAfterTheProfile() {
        PubFlow.loggedIn("13900000081", "卫十五");
        View root = root(launch(MainActivity.class));
        click(root, R.id.rl4);
        click(root, R.id.me_ewm_icon);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof QRCodeDialog);
        assertEquals("卫十五", ((TextView) card.findViewById(R.id.nickname)).getText().toString());

        shareAction(card, 0); // share to a circle: an unfinished profile is asked for first
        PubFlow.confirm();
        awaitStart(UserPerfectInfoActivity.class, 2000);
    }
}
