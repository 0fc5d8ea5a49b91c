/*
 * Runs a screen that prints a fixed egg-tracing label, carrying a trace code and copy count passed
 * in by Intent, on a Bluetooth CPCL printer picked from bonded imaging-class devices. A background
 * thread makes the connection, while printing runs on the main thread through handler, one copy
 * per run of printRunnable, three seconds apart. Both paths report progress only by sending codes
 * to statusHandler, which alone changes the status text and button states. onDestroy cancels
 * queued copies and status messages, disconnects, and unregisters the Bluetooth state receiver if
 * one was registered.
 */
package com.dorravex.OAConnect.UI.xlw;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import printpp.printpp_yt.PrintPP_CPCL;

public class DLWPrintActivity extends BaseActivity {
    private Button printButton;
    private Button connectButton;
    private Spinner deviceSpinner;
    private TextView statusText;
    /**
     * Bluetooth addresses in the same order as the spinner entries, so spinner position pos maps
     * to deviceAddresses.get(pos).
     */
    private List<String> deviceAddresses = new ArrayList<>();
    /**
     * Stays null until the spinner reports a selection; connect is called with whatever value it
     * holds.
     */
    private String selectedAddress;
    private PrintPP_CPCL printer;
    /**
     * Filled from Intent extra "i1" and printed inside the boxed area of every label.
     */
    private String traceCode;
    /**
     * Filled from Intent extra "i2", defaulting to 0 when absent, and copied into remaining on
     * each print click.
     */
    private int copies;
    /**
     * Set only when Bluetooth was off at creation; otherwise null, which is why onDestroy checks
     * it before unregistering.
     */
    private BroadcastReceiver btStateReceiver;

    /**
     * Codes handled by statusHandler; each one fixes the status text and which buttons may be
     * pressed.
     */
    private static final int MSG_CONNECTING = 10;
    private static final int MSG_CONNECTED = 11;
    private static final int MSG_PRINTING = 12;
    private static final int MSG_PRINT_DONE = 13;
    private static final int MSG_DISCONNECTED = 14;

    /**
     * The no-argument Handler binds to the thread that builds the activity, the main thread, so
     * the connect thread can report here and views are still changed only on the UI thread.
     * MSG_PRINTING disables both buttons, so the link cannot be dropped and a second run cannot
     * start while copies are pending.
     */
    Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECTING:
                    statusText.setText("正在连接打印机...");
                    connectButton.setEnabled(false);
                    break;
                case MSG_CONNECTED:
                    statusText.setText("打印机已经连接");
                    connectButton.setEnabled(true);
                    connectButton.setText("断开");
                    printButton.setEnabled(true);
                    break;
                case MSG_PRINTING:
                    statusText.setText("正在打印...");
                    connectButton.setEnabled(false);
                    printButton.setEnabled(false);
                    break;
                case MSG_PRINT_DONE:
                    statusText.setText("打印已完成");
                    connectButton.setEnabled(true);
                    printButton.setEnabled(true);
                    break;
                case MSG_DISCONNECTED:
                    statusText.setText("打印机已断开");
                    connectButton.setEnabled(true);
                    connectButton.setText("连接");
                    printButton.setEnabled(false);
                    break;
            }
        }
    };

    private Handler handler = new Handler();
    /**
     * Copies still to print in the current run; each pass of printRunnable takes one off.
     */
    private int remaining;

    /**
     * Prints one label per run and reposts itself until remaining reaches zero. If the printer
     * drops between copies, the loop stops and MSG_DISCONNECTED lets the user connect again.
     */
    private Runnable printRunnable = new Runnable() {
        @Override
        public void run() {
            if (!printer.isConnected()) {
                Log.e("jdoe", "!iPrinter.isConnected()");
                statusHandler.sendEmptyMessage(MSG_DISCONNECTED);
            } else {
                statusHandler.sendEmptyMessage(MSG_PRINTING);
                // 打印标签
                printLabel();
                // 打印
                printer.print(1, 0);
                // 走纸
                printer.setPaperFeedLength(30);
                remaining--;
                Log.d("jdoe","max = "+ remaining);
                // With copies = 3, the passes leave remaining at 2, 1 and 0, and the last one
                // sends MSG_PRINT_DONE. When copies is 0, one label still prints, remaining
                // becomes -1, and the run ends.
                if (remaining > 0) {
                    handler.postDelayed(this, 3000);
                } else {
                    statusHandler.sendEmptyMessage(MSG_PRINT_DONE);
                }
            }
        }
    };

    /**
     * Builds one label in the printer's page buffer; the caller must call print afterwards to
     * output it, as printRunnable does.
     */
    void printLabel() {
        printer.pageSetup(571, 300);

        Bitmap bmp = null;
        // If the asset cannot be opened, bmp stays null and the label is printed without the logo.
        try {
            InputStream bmpis = getAssets().open("icon_dlw.png");
            // open Bitmap
            bmp = BitmapFactory.decodeStream(bmpis);
            Log.d("SimpleLabel",
                    "Bitmap size:" + bmp.getWidth() + " X " + bmp.getHeight());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bmp != null) {
            printer.drawGraphic(40, 6, bmp.getWidth(), bmp.getHeight(), bmp);
        }
        printer.drawText(
                170, 32, 150, 32, "品质鸡蛋" , 3, 0, 0, false, false);
        printer.drawText(
                350, 32, 150, 32, "健康溯源", 3, 0, 0, false, false);
        // Two 24-unit strokes at height 90, starting at x 174 and at x 450, sit level with the
        // small text line.
        printer.drawLine(3, 174, 90, 198, 90, true);
        printer.drawText(
                215, 80, 240, 14, "示例科技提供技术支持", 2, 0, 0, false, false);
        printer.drawLine(3, 450, 90, 474, 90, true);
        // These four lines form a box 470 wide and 60 high, from (40,120) to (510,180), and the
        // trace code text at (88,128) is drawn inside it.
        printer.drawLine(2, 40, 120, 510, 120, true);
        printer.drawLine(2, 40, 180, 510, 180, true);
        printer.drawLine(2, 40, 120, 40, 180, true);
        printer.drawLine(2, 510, 120, 510, 180, true);

        printer.drawText(88, 128, 436, 40, "溯源码: " + traceCode, 4, 0, 0, false, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlw_print);
        traceCode = getIntent().getStringExtra("i1");
        copies = getIntent().getIntExtra("i2",0);

        initTitleBar("溯源单打印", null);

        printButton = (Button) findViewById(R.id.buttonSimple);
        connectButton = (Button) findViewById(R.id.buttonConnect);
        deviceSpinner = (Spinner) findViewById(R.id.spSelector);
        statusText = (TextView) findViewById(R.id.tvInfo);

        // The printer object is created before the adapter check, so onDestroy can call disconnect
        // even after the early finish().
        printer = new PrintPP_CPCL();

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter the else branch is skipped, so no views get listeners and the screen
        // closes.
        if (btAdapter == null) {
            Toast.makeText(this, "No Bluetooth Device", Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {
            if (!btAdapter.isEnabled()) {
                // enable() returns before the adapter is actually on, so the bonded list read
                // below can still be empty on this first pass; the screen is created again once
                // the adapter is on, and lists the printers then.
                btStateReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A missing extra reads as 0, which is not STATE_ON, so it is ignored.
                        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON) {
                            recreate();
                        }
                    }
                };
                // The receiver is registered before enable() so that the STATE_ON broadcast is not
                // missed. After recreate() the adapter is already on, so the new instance
                // registers none, and the old instance unregisters its own in onDestroy.
                registerReceiver(btStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                btAdapter.enable();
                Toast.makeText(this, "Bluetooth Opened", Toast.LENGTH_SHORT).show();
            }

            Set<BluetoothDevice> devices = btAdapter.getBondedDevices();

            List<String> strList = new ArrayList<>();
            for (BluetoothDevice device : devices) {
                // BluetoothClass.Device.Major.IMAGING == 1536
                if (device.getBluetoothClass().getMajorDeviceClass() == 0x600) {
                    // Address and label are appended together, so both lists stay aligned index
                    // for index.
                    deviceAddresses.add(device.getAddress());
                    strList.add(device.getName() + " [" + device.getAddress() + "]");
                }
            }
            ArrayAdapter<String> btListAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, strList);
            deviceSpinner.setAdapter(btListAdapter);
            deviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                           long id) {
                    // Guards the index so that a position with no matching address leaves
                    // selectedAddress unchanged.
                    if (pos >= 0 && pos < deviceAddresses.size()) {
                        selectedAddress = deviceAddresses.get(pos);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            deviceSpinner.setPrompt("请选择打印机:");
            // With no printers listed, neither button can be used; print stays disabled from the
            // next step until MSG_CONNECTED.
            if (deviceAddresses.isEmpty()) {
                connectButton.setEnabled(false);
            }

            printButton.setEnabled(false);
            printButton.setOnClickListener(new View.OnClickListener() {// 打印按钮单击事件
                @Override
                public void onClick(View v) {
                    // remaining is reset on every click, and printing is queued on the main-thread
                    // handler rather than run inside the click.
                    remaining = copies;
                    handler.postDelayed(printRunnable, 0);
                }
            });

            connectButton.setOnClickListener(new View.OnClickListener() {// 连接按钮单击事件
                @Override
                public void onClick(View v) {
                    // Disconnecting happens right here on the main thread; connecting runs on a
                    // new thread and reports its result only through statusHandler.
                    if (printer.isConnected()) {
                        printer.disconnect();
                        statusHandler.sendEmptyMessage(MSG_DISCONNECTED);
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                statusHandler.sendEmptyMessage(MSG_CONNECTING);
                                printer.connect(selectedAddress);

                                // On a failed connect, disconnect is still called before
                                // MSG_DISCONNECTED restores the "连接" button.
                                if (!printer.isConnected()) {
                                    printer.disconnect();
                                    statusHandler.sendEmptyMessage(MSG_DISCONNECTED);
                                } else {
                                    statusHandler.sendEmptyMessage(MSG_CONNECTED);
                                }
                            }
                        }).start();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen stops the print loop and closes the link to the printer.
        handler.removeCallbacks(printRunnable);
        // Drops any queued status updates so that none of them touches views after the screen is
        // gone.
        statusHandler.removeCallbacksAndMessages(null);
        printer.disconnect();
        if (btStateReceiver != null) {
            unregisterReceiver(btStateReceiver);
        }
        super.onDestroy();
    }
}
