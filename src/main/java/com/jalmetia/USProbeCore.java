/*
 * Connects to an ultrasound probe over three TCP sockets and turns its traffic into image and
 * status callbacks. Control (5001) carries live/zoom/gain command frames, status (5003) carries
 * the probe's current settings, and data (5002) carries image bytes. initConnection starts one
 * blocking thread per socket that is not yet connected; each thread holds its connection open
 * until it closes. The requested values (ctrl*) are compared with the reported values (stat*) to
 * decide whether a control frame is needed. Listeners set through setGraphView receive connection,
 * live-state and image events, and closeChannel tears down all three sockets together.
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

public class USProbeCore {

    /*
        Socket Communication  ======================
     */
    // OACONNECT_HOST (ServerConfig) points the probe at a peer on this machine.
    static final String HOST = com.dorravex.OAConnect.Data.constants.ServerConfig.localHost() != null
            ? com.dorravex.OAConnect.Data.constants.ServerConfig.localHost() : "192.168.1.1";
    /**
     * Each socket has its own port on HOST; all three must be up before isConnected reports true.
     */
    static final int PORT_DATA = 5002;
    static final int PORT_CONTROL = 5001;
    static final int PORT_STATUS = 5003;

    /**
     * A fresh event loop group is built on every connection attempt and shut down in that
     * attempt's finally block, so these fields hold only the latest group.
     */
    EventLoopGroup workerGroupControl;
    EventLoopGroup workerGroupData;
    EventLoopGroup workerGroupStatus;

    // *************** PROBE PROPERTIES **************
    boolean controlSocketConnected = false;
    boolean dataSocketConnected = false;
    boolean statSocketConnected = false;

    /**
     * Settings as last reported by the status socket, written from its event loop thread; gain is
     * the raw 0..127 wire value, zoom is 0..3.
     */
    public int statGain = 0;
    public int statZoom = 0;
    boolean statLive = false;

    /**
     * Settings requested by the caller, on the same wire scales as the stat fields. The default
     * raw gain of 90 reads back through getGain as 83.
     */
    int ctrlGain = 90;
    int ctrlZoom = 0;
    boolean ctrlLive = false;
    boolean isLive;
    /*
        Interface to Field =======================
     */

    Timer controlTimer, dataTimer;


    /**
     * Receives every callback; setConnected and the handlers call it without a null check, so it
     * must be set before any socket connects.
     */
    public OnProbeChanged graphView;

    public int probeType;
    public USProbe theProbe;



    public boolean isConnected() {
        return controlSocketConnected && statSocketConnected && dataSocketConnected;
    }

    /**
     * Called after each socket connects and from closeChannel, so the listener hears true only
     * once the last of the three sockets is up, and false on any teardown.
     */
    void setConnected() {
        if(controlSocketConnected && statSocketConnected && dataSocketConnected) {
            graphView.onProbeConnect(true);
        }
        else {
            graphView.onProbeConnect(false);
        }
    }

    /**
     * Construction opens no socket; connecting is left to initConnection.
     */
    public USProbeCore(Context context) {
        super();
        this.context = context;
        resumeProbe();
    }

    //***** WIFI INFO ****
    WifiManager wifiManager;
    Context context;
    int wifiChannel;
    boolean isResuming;

    WifiInfo wifiInfo;
    String ssid;
    boolean isConnected = false;


    /**
     * Returns at once when all three sockets are up, otherwise reports ssid to the listener and
     * restarts only the sockets that are down.
     */
    void initConnection() {
        if(controlSocketConnected && statSocketConnected && dataSocketConnected) {
            return;
        }
        if(graphView!=null)
            graphView.onProbeFind(ssid);

        // Each init method blocks until its channel closes, so each needs its own thread.
        if(!controlSocketConnected) new Thread() {
            public void run() {
                initNettyControl();
            }
        }.start();

        if(!statSocketConnected) new Thread() {
            public void run(){
                initNettyStatus();
            }
        }.start();

        if(!dataSocketConnected) new Thread() {
            public void run(){
                initNettyData();
            }
        }.start();

    }

    /*
                NETTY   ===================
     */
    ChannelFuture futureStatus;
    ChannelFuture futureData;
    ChannelFuture futureControl;

    /**
     * Connects the control socket, publishes it as sendChannel, then blocks until it closes and
     * clears the connected flag. Any exception, including a refused connect, is swallowed, and the
     * group is still shut down.
     */
    void initNettyControl() {
        workerGroupControl = new NioEventLoopGroup();
        try {
            Bootstrap bootstrapControl = new Bootstrap();
            bootstrapControl.group(workerGroupControl);
            bootstrapControl.channel(NioSocketChannel.class);
            bootstrapControl.option(ChannelOption.SO_KEEPALIVE, true);
            bootstrapControl.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel socketChannel) throws Exception {
                    // Netty's timeout argument is in seconds. When it fires, closeChannel drops
                    // all three sockets, not only this one.
                    socketChannel.pipeline().addLast("readTimeOut", new ReadTimeoutHandler(1000)
                    {
                        @Override
                        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
                            super.exceptionCaught(ctx, cause);
                            Log.d("PROBE", "STATUS IS CLOSING");
                            closeChannel();

                        }
                    });
                    socketChannel.pipeline().addLast(new ChannelHandlerAdapter() {
                                @Override
                                public void channelActive(ChannelHandlerContext ctx) throws Exception
                                {
                                }

                                @Override
                                public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception
                                {
                                    cause.printStackTrace();
                                    ctx.close();
                                }
                            }
                    );
                }
            });


            // sync() throws if the connect fails, which skips straight to the finally block with
            // the flag still false.
            futureControl = bootstrapControl.connect(HOST, PORT_CONTROL).sync();

            controlSocketConnected = futureControl.isSuccess();
            if(controlSocketConnected){
                setConnected();
                // Every later command frame goes out through this future.
                sendChannel = futureControl;
            }

            // Returns once the channel closes, for example after closeChannel, so the flag is
            // cleared only after the connection is really gone.
            futureControl.channel().closeFuture().sync();
            controlSocketConnected = false;
        }
        catch(Exception e) {
        }
        finally {
            workerGroupControl.shutdownGracefully();
        }
    }
    /**
     * Same connect, block and clean-up sequence as the control socket, but with a write timeout,
     * and its pipeline decodes image packets.
     */
    void initNettyData() {
        workerGroupData = new NioEventLoopGroup();
        try {
            Bootstrap bootstrapData = new Bootstrap();
            bootstrapData.group(workerGroupData);
            bootstrapData.channel(NioSocketChannel.class);
            bootstrapData.option(ChannelOption.SO_KEEPALIVE, true);
            bootstrapData.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel socketChannel) throws Exception {
                    socketChannel.pipeline().addLast("writeTimeOut", new WriteTimeoutHandler(1000)
                    {
                        @Override
                        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
                            super.exceptionCaught(ctx, cause);
                            closeChannel();
                        }
                    });
                    // The decoder splits the stream into 1400-byte chunks before DataNettyHandler
                    // sees them.
                    socketChannel.pipeline().addLast(new DataDecoder(), new DataNettyHandler());

                }
            });


            futureData = bootstrapData.connect(HOST, PORT_DATA).sync();
            dataSocketConnected = futureData.isSuccess();

            if(dataSocketConnected)
                setConnected();

            futureData.channel().closeFuture().sync();
            dataSocketConnected = false;

        }
        catch(Exception e) {
        }
        finally {
            workerGroupData.shutdownGracefully();
        }
    }
    /**
     * Same sequence for the status socket, whose handler updates the stat fields from incoming
     * frames.
     */
    void initNettyStatus() {
        workerGroupStatus = new NioEventLoopGroup();
        try {
            Bootstrap bootstrapStatus = new Bootstrap();
            bootstrapStatus.group(workerGroupStatus);
            bootstrapStatus.channel(NioSocketChannel.class);
            bootstrapStatus.option(ChannelOption.SO_KEEPALIVE, true);
            bootstrapStatus.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel socketChannel) throws Exception {
                    socketChannel.pipeline().addLast("readTimeOut", new ReadTimeoutHandler(1000)
                    {
                        @Override
                        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
                            super.exceptionCaught(ctx, cause);
                            Log.d("PROBE", "STATUS IS CLOSING");
                            closeChannel();

                        }
                    });

                    socketChannel.pipeline().addLast(new StatusNettyHandler());
                }
            });

            futureStatus = bootstrapStatus.connect(HOST, PORT_STATUS).sync();
            // Like the other two sockets, the status socket calls setConnected once it connects,
            // so the listener is told whichever socket comes up last.
            statSocketConnected = futureStatus.isSuccess();
            if(statSocketConnected)
                setConnected();
            futureStatus.channel().closeFuture().sync();
            statSocketConnected = false;
        }
        catch(Exception e) {
        }
        finally {
            workerGroupStatus.shutdownGracefully();
        }
    }

    // method - data socket
    void responseData(ChannelFuture channel) {
        // Builds a four-byte all-zero frame and writes it to the given channel; a null channel
        // sends nothing.
        byte frame[] = new byte[4];
        frame[0] = (byte) 0x00;
        frame[1] = (byte) 0x00;
        frame[2] = (byte) 0x00;
        frame[3] = (byte) 0x00;

        if(channel!=null) {
            ByteBuf bufferOut = channel.channel().alloc().buffer(4);
            bufferOut.writeBytes(frame);
            try {
                channel.channel().writeAndFlush(bufferOut);
            }
            catch(Exception e) {
            }
        }
    }


    // method - control socket
    ChannelFuture sendChannel;
    /**
     * Sends the requested live, zoom and gain as one four-byte frame headed 0x5A 0xA5, the same
     * layout the status handler parses.
     */
    void sendControl(ChannelFuture channel) {
        if(channel == null) return;
        // Nothing is sent when the requested settings already match what the probe last reported.
        if(ctrlLive == statLive && ctrlGain ==statGain && ctrlZoom == statZoom) return;

        byte frame[] = new byte[4];
        frame[0] = (byte)0x5A;
        frame[1] = (byte)0xA5;
        frame[2] = (byte)0x00;
        frame[3] = (byte)0x00;

        // After toggleLive the requested live state is kept for up to 8 sends; once the count
        // reaches zero it falls back to the reported state, so a toggle the probe never confirms
        // stops being sent.
        if(ctrlLiveIndex>0)
        {
            ctrlLiveIndex-=1;
        }else
            ctrlLive = statLive;
        // Bit 7 of byte 2 is live, its low 2 bits are zoom, and byte 3 holds the low 7 bits of
        // gain. For example, live with zoom 2 and gain 102 gives 0x82 then 0x66.
        if(ctrlLive) frame[2] |= (byte)0x80;
        frame[2] |= (byte)(ctrlZoom & 3);
        frame[3] |= (byte)(ctrlGain & 127);

        if(channel!=null) {
            ByteBuf bufferOut = channel.channel().alloc().buffer(4);
            bufferOut.writeBytes(frame);
            try {
                channel.channel().writeAndFlush(bufferOut);
            }
            catch(Exception e){
            }
        }

    }


    /*
                Field to Interface
     */

    public void setGain(int gain) {
        // Maps display gain 30..105 onto 0..127 with rounding; e.g. 90 gives 60/75*127 = 101.6,
        // plus 0.5, so 102. Values outside the range leave ctrlGain unchanged, but a send is still
        // tried.
        if(gain>=30 &&  gain<=105)
            ctrlGain = (int)((((float)(gain-30))/(75.0)*127.0)+0.5);
        sendControl(sendChannel);
    }

    public int getGain() {
        // Inverse mapping: 102 gives 102/127*75 + 30.5 = 90.7, truncated to 90, so the example
        // round-trips.
        return (int)(((float)ctrlGain)/(127.0)*75.0 + 30.0 + 0.5);
    }

    public void setZoom(int zoom) {
        // Out-of-range zoom is ignored, keeping the previous request.
        if(zoom>=0  && zoom<=3)
            ctrlZoom = zoom;
        sendControl(sendChannel);
    }

    public int getZoom() {
        Log.d("WIRES" ,  "hahaha  "  + statZoom  +  " , " + ctrlZoom);
       // Returns the requested zoom, not the reported one.
       return ctrlZoom;
    }

    int ctrlLiveIndex;
    /**
     * Requests the opposite of the probe's reported live state rather than of the last request,
     * and starts the 8-send hold used in sendControl.
     */
    public void toggleLive() {
        if(!controlSocketConnected) return;
        ctrlLive = !statLive;
        ctrlLiveIndex = 8;
        sendControl(sendChannel);
    }

    /**
     * Clears all flags and notifies the listener first, then closes each channel whose connect
     * succeeded. Closing releases the closeFuture wait in the matching init thread, which then
     * shuts down its group.
     */
    public void closeChannel() {
        controlSocketConnected = false;
        dataSocketConnected = false;
        statSocketConnected = false;
        setConnected();

        if(dataTimer!=null)
            dataTimer.cancel();
        if(controlTimer!=null)
            controlTimer.cancel();

        if (futureControl!=null && futureControl.isSuccess()){
            futureControl.channel().disconnect();
            try {
                futureControl.channel().close().sync();
                futureControl.sync();
                futureControl = null;
            }
            catch(Exception e) {

            }
        }
        if (futureData!=null && futureData.isSuccess()){
            futureData.channel().disconnect();
            try {
                futureData.channel().close().sync();
                futureData.sync();
                futureData = null;
            }
            catch(Exception e) {

            }
        }

        if (futureStatus!=null && futureStatus.isSuccess()){
            futureStatus.channel().disconnect();
            try {
                futureStatus.channel().close().sync();
                futureStatus.sync();
                futureStatus = null;
            }
            catch(Exception e) {

            }
        }


        // Live state is reset so the next session starts from not-live on both sides.
        statLive = false;
        ctrlLive = false;
    }

    public void suspendProbe() {
        closeChannel();
    }

    void resumeProbe() {

    }

    public void setGraphView (OnProbeChanged _graphView) {
        graphView = _graphView;
    }
    public void setTheProbe(USProbe _theProbe) {
        theProbe = _theProbe;
    }

    public void setProbeType(int _theType) {
        probeType = _theType;
    }
    /*
        Netty Handler
     */
    class DataDecoder extends ReplayingDecoder{
        /**
         * ReplayingDecoder rewinds and retries when fewer than 1400 bytes are buffered, so each
         * output buffer holds exactly 1400 bytes.
         */
        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
            out.add(in.readBytes(1400));
        }
    }
    /**
     * Parses status frames and updates the stat fields, telling the listener only when the live
     * state changes.
     */
    class StatusNettyHandler extends ChannelHandlerAdapter {


        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            super.userEventTriggered(ctx, evt);
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            ByteBuf m = (ByteBuf) msg;

            // The received bytes are copied out and the buffer is released at once, so nothing
            // below touches the Netty buffer.
            byte[] bufs = new byte[m.readableBytes()];
            m.readBytes(bufs);
            m.release();
            byte newbufs[] = new byte[bufs.length];
            boolean prevStatLive = statLive;

            if(bufs.length >= 4) {
                boolean bFind = false;
                int length = bufs.length;
                // The scan starts at length-4 so that a header found at h still has bytes h+2 and
                // h+3 inside the array.
                int h = length -4;
                // search backwards for the latest status header
                for(; h>=0; --h) {
                    if(bufs[h] == (byte) 0x5A && bufs[h+1] == (byte) 0xA5) {
                        bFind = true;
                        // Copies from the header to the end; e.g. with 10 bytes and a header at 6,
                        // bytes 6..9 land at 0..3. Scanning backwards means the newest frame in
                        // the read wins.
                        System.arraycopy(bufs, h, newbufs, 0, length-h);
                        break;
                    }
                }

                // A read with no header, or one shorter than 4 bytes, leaves every stat field as
                // it was.
                if(bFind) {
                    if((newbufs[2] & 0x80)!=0) statLive = true; else statLive = false;
                    statZoom = newbufs[2] & 3;
                    statGain = newbufs[3] & 127;
                }
            }
            if(statLive != prevStatLive) graphView.onUSLive(statLive);
        }


        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            cause.printStackTrace();
            ctx.close();
        }
    }

    /**
     * Feeds each 1400-byte chunk to the probe's packager and, when it completes an image, hands
     * the listener a copy.
     */
    class DataNettyHandler extends ChannelHandlerAdapter {

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            ByteBuf im = (ByteBuf) msg;
            byte[] infos = new byte[im.readableBytes()];
            im.readBytes(infos);
            im.release();
            // theProbe must be set before data arrives; Package returns true only on the chunk
            // that completes an image.
            boolean imageComplete = theProbe.thePackager.Package(infos);
            if(imageComplete) {
                // The first 65536 bytes of the packager's image are copied so the listener owns
                // its own buffer.
                byte tempData[] = new byte[65536];
                System.arraycopy(theProbe.thePackager.GetRawImg(),0, tempData, 0, tempData.length);
                USRawImage newImage = new USRawImage();
                newImage.rawData = tempData;
                // Zoom and gain come from the latest status frame, so gain is the raw 0..127
                // value, not the 30..105 display scale.
                newImage.zoom = statZoom;
                newImage.gain = statGain;
                newImage.probeType = theProbe.probeType;

                newImage.time = new Date();
                graphView.onUSImage(newImage);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            cause.printStackTrace();
            ctx.close();
        }
    }
}
