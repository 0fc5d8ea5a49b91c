package com.dorravex.OAConnect.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.Register.NicknameActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.xlw.DLWPrintActivity;
import com.dorravex.OAConnect.base.screen.ScreenManager;
import com.dorravex.OAConnect.webbrower.TencentWebViewJSManager;
import com.dorravex.OAConnect.webbrower.Manager.webView_Config_Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;

/** A page asks to print a trace code (dlwPrintTraceCode): the labels go to the bonded printer over Bluetooth. */
@RunWith(AppTestRunner.class)
public class PrintLabelTest {

    @Test
    public void printsTraceCodeLabelsFromAPage() throws Exception {
        DLWPrintActivity print = openPrintScreen("13900001064", true);

        TextView status = print.findViewById(R.id.tvInfo);
        AppFlow.click(AppFlow.root(print), R.id.buttonConnect);
        AppFlow.waitFor("connected", 5000, () -> "打印机已经连接".equals(status.getText().toString()));
        BluetoothSocket socket = ReflectionHelpers.getField(ReflectionHelpers.getField(print, "printer"), "socket");
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        drain(socket, got);

        AppFlow.click(AppFlow.root(print), R.id.buttonSimple);
        AppFlow.waitFor("two labels", 15000, () -> "打印已完成".equals(status.getText().toString()));
        AppFlow.settle(200);
        String commands;
        synchronized (got) {
            commands = new String(got.toByteArray(), Charset.forName("GBK"));
        }
        assertEquals(2, commands.split("溯源码: TC20261214", -1).length - 1);
        assertTrue(commands.contains("品质鸡蛋"));
    }

    /** The printer drops between two copies: the screen says so and offers to connect again. */
    @Test
    public void aPrinterLostBetweenCopiesOffersToConnectAgain() throws Exception {
        DLWPrintActivity print = openPrintScreen("13900001065", true);
        TextView status = print.findViewById(R.id.tvInfo);
        AppFlow.click(AppFlow.root(print), R.id.buttonConnect);
        AppFlow.waitFor("connected", 5000, () -> "打印机已经连接".equals(status.getText().toString()));
        BluetoothSocket socket = ReflectionHelpers.getField(ReflectionHelpers.getField(print, "printer"), "socket");
        drain(socket, new ByteArrayOutputStream());

        AppFlow.click(AppFlow.root(print), R.id.buttonSimple);
        socket.close();
        AppFlow.waitFor("the printer lost", 10000, () -> "打印机已断开".equals(status.getText().toString()));
        Button connect = print.findViewById(R.id.buttonConnect);
        assertTrue(connect.isEnabled());
        assertEquals("连接", connect.getText().toString());
    }

    /** The screen is left mid-print: no further label is printed and the link to the printer is closed. */
    @Test
    public void leavingTheScreenMidPrintStopsAndDisconnects() throws Exception {
        DLWPrintActivity print = openPrintScreen("13900001066", true);
        TextView status = print.findViewById(R.id.tvInfo);
        AppFlow.click(AppFlow.root(print), R.id.buttonConnect);
        AppFlow.waitFor("connected", 5000, () -> "打印机已经连接".equals(status.getText().toString()));
        BluetoothSocket socket = ReflectionHelpers.getField(ReflectionHelpers.getField(print, "printer"), "socket");
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        drain(socket, got);

        AppFlow.click(AppFlow.root(print), R.id.buttonSimple);
        print.finish();
        AppFlow.settle(4000);
        assertTrue(print.isDestroyed());
        synchronized (got) {
            assertEquals(1, new String(got.toByteArray(), Charset.forName("GBK")).split("溯源码: TC20261214", -1).length - 1);
        }
        assertFalse(socket.isConnected());
    }

    /** Bluetooth is off as the screen opens: once the adapter is on, the bonded printer is listed and can be connected. */
    @Test
    public void listsTheBondedPrinterOnceBluetoothIsOn() throws Exception {
        openPrintScreen("13900001067", false);
        bondPrinter();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        AppFlow.settle(200);
        Activity print = ScreenManager.getInstance().currentActivity();
        assertEquals(1, ((Spinner) print.findViewById(R.id.spSelector)).getCount());
        assertTrue(print.findViewById(R.id.buttonConnect).isEnabled());
    }

    /**
     * Logs in and opens the print screen from a page's dlwPrintTraceCode with two copies: with Bluetooth on and a
     * printer bonded, or with Bluetooth off and nothing bonded yet (as Android lists nothing while it is off).
     */
    private static DLWPrintActivity openPrintScreen(String phone, boolean bluetoothOn) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        if (bluetoothOn) {
            bondPrinter();
        } else {
            Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        }

        AppFlow.login(phone);
        AppFlow.awaitStart(NicknameActivity.class, 20000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:" + System.getProperty("OACONNECT_PORT") + "/h5/news/n1").putExtra("from", 1);
        WebViewActivity page = AppFlow.launch(WebViewActivity.class, intent);
        WebView webView = WebViewTestViews.find(AppFlow.root(page), WebView.class);
        TencentWebViewJSManager bridge = (TencentWebViewJSManager) Shadows.shadowOf(webView)
                .getJavascriptInterface(webView_Config_Manager.JS_BRIDGE_NAME);
        bridge.invoke("{\"m\":\"d1\",\"cmd\":\"dlwPrintTraceCode\",\"code\":\"TC20261214\",\"count\":2}");
        return (DLWPrintActivity) AppFlow.open(AppFlow.awaitStart(DLWPrintActivity.class, 5000));
    }

    /** Bonds the label printer, an imaging-class device. */
    private static void bondPrinter() {
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        Shadows.shadowOf(printer).setName("DLW printer");
        Shadows.shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING)));
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
    }

    /** Reads what the app sends to the printer's socket into {@code got}. */
    private static void drain(BluetoothSocket socket, ByteArrayOutputStream got) {
        InputStream sink = Shadows.shadowOf(socket).getOutputStreamSink();
        Thread drain = new Thread(() -> {
            byte[] b = new byte[4096];
            try {
                for (int n; (n = sink.read(b)) > 0; ) {
                    synchronized (got) {
                        got.write(b, 0, n);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
    }
}
