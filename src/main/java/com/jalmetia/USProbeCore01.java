/*
 * Drives a probe reached over two TCP connections to HOST, both built with Netty. A data
 * connection on PORT_DATA receives image packets, and a status connection on PORT_STATUS carries
 * control and status blocks. initConnection starts one thread for each missing connection; each
 * thread connects, starts a 100 ms Timer, then blocks until its channel closes and clears its flag
 * on the way out. Incoming data is cut into 1400-byte chunks and fed to theProbe's packager, and
 * each finished frame is handed to graphView. Status replies update statLive, statZoom and
 * statGain, while the ctrl fields hold what is sent back.
 */
package com.jalmetia;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.ReplayingDecoder;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class USProbeCore01 extends USProbeCore {

    // OACONNECT_HOST (ServerConfig) points the probe at a peer on this machine.
    static final String HOST = com.dorravex.OAConnect.Data.constants.ServerConfig.localHost() != null
            ? com.dorravex.OAConnect.Data.constants.ServerConfig.localHost() : "192.168.1.1";
    static final int PORT_CONTROL = 5001;
    static final int PORT_DATA = 5002;
    static final int PORT_STATUS = 5003;

    boolean isConnected;
    public USProbe theProbe;
    public int probeType;

    String ssid;
    int wifiChannel;
    WifiInfo wifiInfo;
    WifiManager wifiManager;

    Context context;

    public USProbeCore01(Context _context) {
        super(_context);
        this.context = _context;
        isConnected = false;

        resumeProbe();
    }

    @Override
    public boolean isConnected() {
        // Connected means both sockets are up at once; either one alone counts as disconnected.
        return statSocketConnected && dataSocketConnected;
    }

    @Override
    void setConnected() {
        // Called after each socket connects and from closeChannel, so graphView sees true only
        // once the second socket is up.
        if (statSocketConnected && dataSocketConnected) {
            graphView.onProbeConnect(true);
        } else {
            graphView.onProbeConnect(false);
        }
    }

    ///////netty connection///////
    @Override
    void initConnection() {

        // Returns early when both are up; otherwise only the missing side is restarted, so a
        // still-open socket keeps its channel.
        if (statSocketConnected && dataSocketConnected) {
            return;
        }

        if (graphView != null) {
            graphView.onProbeFind(ssid);
        }

        if (!statSocketConnected) {
            // Each connection runs on its own thread because the initNetty methods block until
            // their channel closes.
            new Thread() {
                public void run() {
                    initNettyStatus();
                }
            }.start();
        }

        if (!dataSocketConnected) {
            new Thread() {
                public void run() {
                    initNettyData();
                }
            }.start();
        }

        return;
    }

    boolean dataSocketConnected = false;
    boolean statSocketConnected = false;
    EventLoopGroup workerGroupData;
    EventLoopGroup workerGroupStatus;

    ChannelFuture futureData;

    @Override
    void initNettyData() {

        // A fresh event loop group is made for each attempt, and the finally block shuts it down,
        // so every reconnect builds a new one.
        workerGroupData = new NioEventLoopGroup();

        try {
            Bootstrap bootstrapData = new Bootstrap();
            bootstrapData.group(workerGroupData);
            bootstrapData.channel(NioSocketChannel.class);
            bootstrapData.option(ChannelOption.SO_KEEPALIVE, true);

            bootstrapData.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel ch) throws Exception {
                    // A failed or timed-out write tears down both connections through
                    // closeChannel, not just this one.
                    ch.pipeline().addLast("writeTimeOut", new WriteTimeoutHandler(1000) {
                        @Override
                        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
                            super.exceptionCaught(ctx, cause);
                            closeChannel();
                        }

                        @Override
                        protected void writeTimedOut(ChannelHandlerContext ctx) throws Exception {
                            super.writeTimedOut(ctx);
                            closeChannel();
                        }
                    });
                    // DataDecoder cuts the byte stream into 1400-byte messages before
                    // DataNettyHandler sees them.
                    ch.pipeline().addLast(new DataDecoder(), new DataNettyHandler());
                }
            });

            // sync() blocks this thread until the connect finishes; a refused connection throws
            // and lands in the catch.
            futureData = bootstrapData.connect(HOST, PORT_DATA).sync();

            dataSocketConnected = futureData.isSuccess();

            if (dataSocketConnected) {
                Log.d("UUIK", "data socket!");
                setConnected();
                // The periodic 4-byte reply on the data channel starts only after a successful
                // connect.
                dataResponseTimer();
            }

            // Blocks for the connection's lifetime and returns once closeChannel or an exception
            // handler closes the channel.
            futureData.channel().closeFuture().sync();

        } catch (Exception e) {

            Log.d("UUIK", "data socket! failed");

        } finally {

            // Runs after success, failure and close alike, so the flag and timer are reset before
            // initConnection can retry.
            dataSocketConnected = false;
            if (dataTimer != null)
                dataTimer.cancel();
            workerGroupData.shutdownGracefully();

        }

    }

    ChannelFuture sendChannel;
    ChannelFuture futureStatus;

    @Override
    void initNettyStatus() {

        workerGroupStatus = new NioEventLoopGroup();

        try {

            Bootstrap bootstrapStatus = new Bootstrap();
            bootstrapStatus.group(workerGroupStatus);
            bootstrapStatus.channel(NioSocketChannel.class);
            bootstrapStatus.option(ChannelOption.SO_KEEPALIVE, true);

            bootstrapStatus.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel ch) throws Exception {
                    ch.pipeline().addLast("writeTimeOut", new WriteTimeoutHandler(1000));
                    // Unlike the data side, silence from the peer also ends the session: a read
                    // timeout calls closeChannel, which drops both sockets.
                    ch.pipeline().addLast("readTimeOut", new ReadTimeoutHandler(1000) {
                        @Override
                        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
                            super.exceptionCaught(ctx, cause);
                            Log.d("PROBE", "STATUS IS CLOSING");
                            closeChannel();
                        }

                        @Override
                        protected void readTimedOut(ChannelHandlerContext ctx) throws Exception {
                            super.readTimedOut(ctx);
                            Log.d("PROBE", "STATUS IS CLOSING");
                            closeChannel();
                        }
                    });
                    ch.pipeline().addLast(new StatusNettyHandler());
                }
            });

            futureStatus = bootstrapStatus.connect(HOST, PORT_STATUS).sync();
            statSocketConnected = futureStatus.isSuccess();

            if (statSocketConnected) {
                Log.d("UUIK", "stat socket!");
                setConnected();
                // sendChannel is what the status timer writes to, so it is set before
                // letGetStarted and the first tick has a target.
                sendChannel = futureStatus;
                letGetStarted();
            }

            futureStatus.channel().closeFuture().sync();

        } catch (Exception e) {

            Log.d("UUIK", "stat socket! failed");
            Log.d("PROBE", "status disconnect" + e.toString());

        } finally {

            statSocketConnected = false;
            if (statusTimer != null)
                statusTimer.cancel();
            workerGroupStatus.shutdownGracefully();

        }

    }

    /////info channel定时触发////////
    Timer dataTimer;
    Timer statusTimer;

    /////data channel发送数据/////
    @Override
    void responseData(ChannelFuture channel) {
        // Sent every 100 ms on the data channel; the four zero bytes are fixed and carry no state.
        byte[] ctrlBlock = {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};

        if (channel != null) {

            // Runs on the Timer thread; Netty hands the write over to the channel's event loop.
            ByteBuf msg = channel.channel().alloc().buffer(4);
            msg.writeBytes(ctrlBlock);

            try {
                channel.channel().writeAndFlush(msg);
            } catch (Exception e) {

            }

        }
    }

    /////status channel发送控制/////
    int ctrlGain = 90;
    /**
     * ctrlGain and ctrlZoom hold the requested settings in wire form: gain 0 to 127 (the default
     * 90 reads back through getGain as 83) and zoom 0 to 3.
     */
    int ctrlZoom = 0;
    boolean ctrlLive = false;
    /**
     * Counts down the control ticks in which a requested live toggle is still sent; toggleLive
     * sets it to 12, about 1.2 s at the 100 ms period.
     */
    int ctrlLiveIndex;
    boolean isLive;
    boolean isResuming;

    @Override
    void sendControl(ChannelFuture channel) {
        if (channel != null) {
            // Block layout: header 0x5A 0xA5, a flags byte (0x80 live, 0x20, low two bits zoom),
            // then a byte whose low seven bits are gain.
            byte[] ctrlBlock = {(byte) 0x5A, (byte) 0xA5, (byte) 0x00, (byte) 0x00};

            // While a toggle is pending, the requested ctrlLive is sent; once the count reaches
            // zero, ctrlLive follows the peer's reported statLive again and bit 0x20 is set in
            // that block.
            if (ctrlLiveIndex > 0) { //toggle before timeout
                ctrlLiveIndex--;
            } else {
                ctrlLive = statLive;
                ctrlBlock[2] |= 0x20;
            }

            if (ctrlLive) {
                ctrlBlock[2] |= (byte) 0x80;
            }

            // The masks keep values from spilling into other bits; for example zoom 2, gain 90 and
            // live on give flags 0x82 (0xA2 with 0x20) and a last byte of 0x5A.
            ctrlBlock[2] |= (byte) (ctrlZoom & 3);
            ctrlBlock[3] |= (byte) (ctrlGain & 0x7F);

            if (channel != null) {

                ByteBuf msg = channel.channel().alloc().buffer(4);
                msg.writeBytes(ctrlBlock);

                try {
                    channel.channel().writeAndFlush(msg);
                } catch (Exception e) {

                }

            }
        }
    }

    //////channel接收数据解码//////
    class DataDecoder extends ReplayingDecoder {
        @Override
        protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> list) throws Exception {
            // ReplayingDecoder rewinds and retries when fewer than 1400 bytes have arrived, so
            // each output is a whole 1400-byte buffer however TCP splits the stream.
            list.add(byteBuf.readBytes(1400));
        }
    }

    //////channel接收数据处理//////
    class DataNettyHandler extends ChannelHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

            ByteBuf byteBuf = (ByteBuf) msg;

            // The readable bytes are copied out before release, and only they are passed to
            // Package.
            byte[] infos = new byte[byteBuf.readableBytes()];
            byteBuf.readBytes(infos);
            byteBuf.release();

            // When Package returns true, the packager's raw image is copied into a fresh 256*256
            // array, so the frame handed to graphView does not share the packager's buffer.
            boolean ret = theProbe.thePackager.Package(infos);

            if (ret) {
                byte[] rawData = new byte[256 * 256];
                System.arraycopy(theProbe.thePackager.GetRawImg(), 0, rawData, 0, rawData.length);
                USRawImage rawImage = new USRawImage();
                rawImage.rawData = rawData;
                // Zoom and gain are taken from the last status block, not from the requested ctrl
                // values.
                rawImage.zoom = statZoom;
                rawImage.gain = statGain;
                rawImage.probeType = theProbe.probeType;
                rawImage.time = new Date();
                graphView.onUSImage(rawImage);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            cause.printStackTrace();
            // Closing only this channel ends the closeFuture wait in initNettyData, whose finally
            // block resets the data flag.
            ctx.close();
        }
    }

    public int statGain = 0;
    public int statZoom = 0;
    boolean statLive = false;

    //////channel接收控制//////
    class StatusNettyHandler extends ChannelHandlerAdapter {
        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            super.userEventTriggered(ctx, evt);
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            boolean bFind;
            ByteBuf byteBuf = (ByteBuf) msg;
            byte[] statusBytes = new byte[byteBuf.readableBytes()];
            byteBuf.readBytes(statusBytes);

            byteBuf.release();

            byte[] decodeStatus = new byte[statusBytes.length];
            boolean prevStatLive = statLive;

            // Blocks shorter than 4 bytes are ignored and the previous status stays in place.
            if (statusBytes.length >= 4) {
                bFind = false;
                // Scans backwards so the newest header wins, and starting at length-4 makes sure
                // bytes 2 and 3 after the header exist; with 8 bytes and headers at 0 and 4, the
                // one at 4 is used.
                for (int i = statusBytes.length - 4; i >= 0; i--) {
                    if ((statusBytes[i] == (byte) 0x5A) && (statusBytes[i + 1] == (byte) 0xA5)) {
                        bFind = true;
                        System.arraycopy(statusBytes, i, decodeStatus, 0, statusBytes.length - i);
                        break;
                    }
                }
                if (bFind) {
                    if ((decodeStatus[2] & 0x80) != 0)
                        statLive = true;
                    else
                        statLive = false;
                    statZoom = decodeStatus[2] & 3;
                    statGain = decodeStatus[3] & 0x7F;
                }
            }

            // graphView is told only about changes of the live flag, not of zoom or gain.
            if (statLive != prevStatLive)
                graphView.onUSLive(statLive);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            cause.printStackTrace();
            ctx.close();
        }
    }

    @Override
    public void setGain(final int gain) {
        // Gains outside 30..105 are ignored; the range is scaled to 0..127 with rounding, so 30
        // gives 0, 105 gives 127, and 60 gives 30/75*127+0.5 = 51.3, stored as 51.
        if (gain >= 30 && gain <= 105) {
            float fGain = gain;
            ctrlGain = (int) (((fGain - 30.0f) / 75.0) * 127.0 + 0.5);
        }
    }

    @Override
    public int getGain() {
        float fGain = ctrlGain;
        // Inverse of setGain with rounding: 51 gives 51/127*75+30.5 = 60.6, returned as 60.
        return (int) ((fGain / 127.0) * 75.0 + 30.0 + 0.5);
    }

    @Override
    public void setZoom(final int zoom) {
        if (zoom >= 0 && zoom <= 3) {
            ctrlZoom = zoom;
        }
    }

    @Override
    public int getZoom() {
        Log.d("WIRES", "hahaha" + "  " + statZoom + " , " + ctrlZoom);
        // Returns the requested zoom, not the zoom the peer last reported.
        return ctrlZoom;
    }

    @Override
    public void toggleLive() {
        // Ignored while the status socket is down or an earlier toggle is still pending, so quick
        // repeats don't flip the request back and forth.
        if (!statSocketConnected || ctrlLiveIndex > 0)
            return;
        // Requests the opposite of what the peer last reported, not the opposite of ctrlLive.
        ctrlLive = !statLive;
        ctrlLiveIndex = 12;
    }

    void dataResponseTimer() {

        dataTimer = new Timer();

        // Fires after 100 ms and then every 100 ms on the Timer's own thread, until the connect
        // thread's finally block or closeChannel cancels it.
        dataTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                responseData(futureData);
            }
        }, 100, 100);
    }

    void letGetStarted() {

        statusTimer = new Timer();

        statusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendControl(sendChannel);
            }
        }, 100, 100);
    }

    @Override
    public void closeChannel() {
        // Tears down both connections together; the blocked connect threads then leave
        // closeFuture().sync() and run their finally blocks.
        dataSocketConnected = false;
        statSocketConnected = false;
        setConnected();

        if (dataTimer != null)
            dataTimer.cancel();
        if (statusTimer != null)
            statusTimer.cancel();

        // isSuccess skips a connect that never completed, and the future is cleared after a clean
        // close so a later call does not close it again.
        if (futureData != null && futureData.isSuccess()) {
            futureData.channel().disconnect();
            try {
                futureData.channel().close().sync();
                futureData.sync();
                futureData = null;
            } catch (Exception e) {
            }
        }

        if (futureStatus != null && futureStatus.isSuccess()) {
            futureStatus.channel().disconnect();
            try {
                futureStatus.channel().close().sync();
                futureStatus.sync();
                futureStatus = null;
            } catch (Exception e) {
            }
        }

        // Both live flags drop to false, so the next session starts as not-live whatever the peer
        // last reported.
        statLive = false;
        ctrlLive = false;
    }

    @Override
    public void suspendProbe() {
        // Suspending is a full disconnect; reconnecting goes through initConnection.
        closeChannel();
    }

    @Override
    void resumeProbe() {

    }

    /**
     * setConnected and the data handler call this directly, so it must be set before
     * initConnection.
     */
    public OnProbeChanged graphView;

    @Override
    public void setGraphView(OnProbeChanged l) {
        graphView = l;
    }

    @Override
    public void setTheProbe(USProbe probe) {
        theProbe = probe;
    }

    @Override
    public void setProbeType(int type) {
        probeType = type;
    }


}
