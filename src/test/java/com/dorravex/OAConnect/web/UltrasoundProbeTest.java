package com.dorravex.OAConnect.web;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.other.B_UltrasoundGuideActivity;
import com.jalmetia.SmartVUSView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The probe's screen against a loopback peer (OACONNECT_HOST): the peer sends two 128-line images on
 * the data port and answers each 4-byte control frame on the status port with its live state.
 */
@RunWith(AppTestRunner.class)
public class UltrasoundProbeTest {

    /** The last control frame the peer got: flags (live 0x80, zoom), gain. */
    private volatile int flags = -1, gain = -1;

    private Thread serve(ServerSocket server, boolean data, boolean drop) {
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] frame = new byte[4];
                if (data) {
                    // two images (frames 0 and 1) of 128 line records
                    byte[] image = new byte[2 * 128 * 525];
                    for (int line = 0; line < 256; line++) {
                        int o = line * 525;
                        System.arraycopy(new byte[]{0x5A, (byte) 0xA5, (byte) 0xFF, 0, 0x5A, (byte) 0xA5, (byte) 0xFF, 0}, 0, image, o, 8);
                        image[o + 8] = (byte) (line / 128);
                        image[o + 9] = (byte) (line % 128);
                        for (int x = 0; x < 512; x++) {
                            image[o + 10 + x] = (byte) ((x + line) & 0x7F);
                        }
                    }
                    out.write(image);
                    out.flush();
                    if (drop) s.shutdownOutput();
                }
                while (in.read(frame) == 4) {
                    if (!data && frame[0] == 0x5A && frame[1] == (byte) 0xA5) {
                        flags = frame[2] & 0xFF;
                        gain = frame[3] & 0x7F;
                        out.write(new byte[]{0x5A, (byte) 0xA5, (byte) (flags & 0x83), (byte) gain});
                        out.flush();
                    }
                }
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Opens the probe screen from the guide, on the probe's Wi-Fi. */
    private static SmartVUSView openProbe() {
        // what Netty picks on Android (heap buffers, unpooled): the handlers read ByteBuf.array()
        System.setProperty("io.netty.noUnsafe", "true");
        System.setProperty("io.netty.allocator.type", "unpooled");
        B_UltrasoundGuideActivity guide = AppFlow.launch(B_UltrasoundGuideActivity.class);
        AppFlow.click(AppFlow.root(guide), R.id.b_ultrasound_guide_start);
        SmartVUSView probe = (SmartVUSView) AppFlow.open(AppFlow.awaitStart(SmartVUSView.class, 5000));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(wifi).setSSID("\"SV-1A A0001\"");
        Shadows.shadowOf((WifiManager) probe.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        return probe;
    }

    @Test
    public void showsAndFreezesAndSavesTheProbeImage() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InetAddress host = InetAddress.getByName(System.getProperty("OACONNECT_HOST"));
        try (ServerSocket dataPort = new ServerSocket(5002, 1, host); ServerSocket statusPort = new ServerSocket(5003, 1, host)) {
            serve(dataPort, true, false);
            serve(statusPort, false, false);
            SmartVUSView probe = openProbe();

            TextView count = probe.findViewById(R.id.count_label);
            TextView live = probe.findViewById(R.id.live_label);
            // the counter shows the history before each new image is added
            AppFlow.waitFor("images", 15000, () -> "1/1".equals(count.getText().toString()));
            assertEquals("SV-1A A0001", ((TextView) probe.findViewById(R.id.wifi_label)).getText().toString());
            // the stored gain (90 dB) goes out as 7 bits
            AppFlow.waitFor("control frames", 5000, () -> gain == 102);

            AppFlow.click(AppFlow.root(probe), R.id.button_frezz);
            AppFlow.waitFor("live", 5000, () -> "运行".equals(live.getText().toString()));
            // an upward fling while live zooms in (low 2 bits); the held toggle ends (sync bit 0x20)
            probe.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0),
                    MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0), 0, -2000);
            AppFlow.waitFor("zoom 1, live", 5000, () -> flags == (0x80 | 0x20 | 1));
            AppFlow.click(AppFlow.root(probe), R.id.button_frezz);
            AppFlow.waitFor("frozen", 5000, () -> "冻结".equals(live.getText().toString()));
            // frozen: a fling to the left browses back to the first image
            probe.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0),
                    MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 200, 0), -2000, 0);
            assertEquals("1/2", count.getText().toString());

            AppFlow.click(AppFlow.root(probe), R.id.button_save);
            assertEquals("图像保存成功", ShadowToast.getTextOfLatestToast());
        }
    }

    /** The probe drops its data socket (it restarts): the screen connects again and shows its new images. */
    @Test
    public void reconnectsWhenTheProbeDropsTheDataSocket() throws Exception {
        InetAddress host = InetAddress.getByName(System.getProperty("OACONNECT_HOST"));
        try (ServerSocket dataPort = new ServerSocket(5002, 1, host); ServerSocket statusPort = new ServerSocket(5003, 1, host)) {
            serve(dataPort, true, true);
            serve(statusPort, false, false);
            SmartVUSView probe = openProbe();

            TextView count = probe.findViewById(R.id.count_label);
            AppFlow.waitFor("images", 15000, () -> "1/1".equals(count.getText().toString()));
            serve(dataPort, true, false);
            AppFlow.waitFor("images after the drop", 15000, () -> "3/3".equals(count.getText().toString()));
            AppFlow.click(AppFlow.root(probe), R.id.quit);
        }
    }
}
