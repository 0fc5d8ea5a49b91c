// Stand-in for the printpp label printer SDK (printpp.printpp_yt.PrintPP_CPCL), written for this
// app from its callers: builds each label as CPCL commands (text in GBK) and sends them to the
// printer over a Bluetooth serial (SPP) socket. Without a printer, connect() fails and
// isConnected() stays false.
package printpp.printpp_yt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

public class PrintPP_CPCL {

    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final Charset GBK = Charset.forName("GBK");

    private BluetoothSocket socket;
    private OutputStream out;
    private final StringBuilder page = new StringBuilder();

    /** Opens the serial link to the printer with the given Bluetooth address; blocks. */
    public boolean connect(String address) {
        disconnect();
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP);
            adapter.cancelDiscovery();
            socket.connect();
            out = socket.getOutputStream();
            return true;
        } catch (IOException | RuntimeException e) {
            disconnect();
            return false;
        }
    }

    public boolean isConnected() {
        return socket != null && out != null && socket.isConnected();
    }

    public void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // the link is gone either way
        }
        socket = null;
        out = null;
    }

    /** Starts a new label of the given size in dots. */
    public void pageSetup(int pageWidth, int pageHeight) {
        page.setLength(0);
        page.append("! 0 200 200 ").append(pageHeight).append(" 1\r\n");
        page.append("PAGE-WIDTH ").append(pageWidth).append("\r\n");
    }

    /**
     * Text at (x, y); fontSize 1-2 is the 16-dot font, 3 the 24-dot font, 4 and up the 24-dot font
     * doubled; rotate 90/180/270 turns it; reverse prints it white on black within width x height.
     */
    public void drawText(int x, int y, int width, int height, String text, int fontSize, int rotate,
                         int bold, boolean reverse, boolean underline) {
        int font = fontSize <= 2 ? 55 : 24;
        int mag = fontSize >= 4 ? 2 : 1;
        String command = rotate == 90 ? "T90" : rotate == 180 ? "T180" : rotate == 270 ? "T270" : "TEXT";
        page.append("SETMAG ").append(mag).append(' ').append(mag).append("\r\n");
        page.append("SETBOLD ").append(bold > 0 ? 1 : 0).append("\r\n");
        page.append("UNDERLINE ").append(underline ? "ON" : "OFF").append("\r\n");
        page.append(command).append(' ').append(font).append(" 0 ").append(x).append(' ').append(y)
                .append(' ').append(text).append("\r\n");
        if (reverse) {
            page.append("INVERSE-LINE ").append(x).append(' ').append(y).append(' ').append(x + width)
                    .append(' ').append(y).append(' ').append(height).append("\r\n");
        }
        page.append("SETMAG 0 0\r\nSETBOLD 0\r\nUNDERLINE OFF\r\n");
    }

    /** A line of the given thickness; CPCL draws every line solid, so fullLine changes nothing. */
    public void drawLine(int lineWidth, int x0, int y0, int x1, int y1, boolean fullLine) {
        page.append("LINE ").append(x0).append(' ').append(y0).append(' ').append(x1).append(' ')
                .append(y1).append(' ').append(lineWidth).append("\r\n");
    }

    /** The bitmap scaled to width x height at (x, y), dark pixels printed. */
    public void drawGraphic(int x, int y, int width, int height, Bitmap bitmap) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
        int rowBytes = (width + 7) / 8;
        page.append("EG ").append(rowBytes).append(' ').append(height).append(' ').append(x).append(' ')
                .append(y).append(' ');
        for (int row = 0; row < height; row++) {
            for (int b = 0; b < rowBytes; b++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int col = b * 8 + bit;
                    if (col < width && isDark(scaled.getPixel(col, row))) {
                        value |= 0x80 >> bit;
                    }
                }
                page.append(String.format("%02X", value));
            }
        }
        page.append("\r\n");
    }

    private static boolean isDark(int pixel) {
        int grey = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
        return Color.alpha(pixel) > 127 && grey < 128;
    }

    /**
     * Sends the label; skip non-zero feeds on to the next label's start first. The page is printed as
     * laid out, whatever horizontal says.
     */
    public void print(int horizontal, int skip) {
        if (skip != 0) {
            page.append("FORM\r\n");
        }
        page.append("PRINT\r\n");
        send(page.toString());
        page.setLength(0);
    }

    /** Feeds the paper by the given number of dots. */
    public void setPaperFeedLength(int length) {
        send("! 0 200 200 " + length + " 1\r\nPRINT\r\n");
    }

    private void send(String commands) {
        if (!isConnected()) {
            return;
        }
        try {
            out.write(commands.getBytes(GBK));
            out.flush();
        } catch (IOException e) {
            disconnect();
        }
    }
}
