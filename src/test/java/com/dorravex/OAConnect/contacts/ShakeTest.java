package com.dorravex.OAConnect.contacts;

import static com.dorravex.OAConnect.AppFlow.*;
import static com.dorravex.OAConnect.contacts.AddFriendTest.signIn;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.ShakeActivity;
import com.dorravex.OAConnect.UI.ShakeFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class ShakeTest {

    /** Opens the shake screen and shakes the phone once (two accelerometer readings 100 ms apart). */
    static ActivityController<ShakeActivity> shake() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<ShakeActivity> controller = Robolectric.buildActivity(ShakeActivity.class).setup();
        Activity screen = controller.get();
        settle(500);
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        for (float v : new float[] {0f, 300f}) {
            SensorEvent e = SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {v, v, v}).build();
            Shadows.shadowOf(sensors).sendSensorEventToListeners(e);
            settle(100);
            try {
                Thread.sleep(100); // the screen times readings by the wall clock
            } catch (InterruptedException ignored) {
            }
        }
        // Robolectric draws nothing by itself: draw the hand's parent so that its swing runs to the end
        View hand = screen.findViewById(R.id.iv_hand);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20 && hand.getAnimation() != null; i++) {
            ((View) hand.getParent()).draw(canvas);
            settle(100);
        }
        return controller;
    }

    @Test
    public void twoPeopleShakingFindEachOther() {
        Store.User b = signIn("13900000052");
        b.nickName = "冯十一";
        ActivityController<ShakeActivity> shaken = shake();
        Activity first = shaken.get();
        waitFor("nobody else shook", 10000, () -> first.getString(R.string.shake_search_no_tips)
                .equals(((TextView) first.findViewById(R.id.tips)).getText().toString()));

        shaken.pause().stop(); // B leaves the screen

        signIn("13900000051");
        Activity second = shake().get();
        TextView name = second.findViewById(R.id.tv_name);
        waitFor("match shown", 10000, () -> "冯十一".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, second.findViewById(R.id.layout).getVisibility());

        click(root(second), R.id.bar_right_text);
        Activity history = open(awaitStart(ShakeFriendsActivity.class, 2000));
        assertEquals(1, ((ListView) history.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
