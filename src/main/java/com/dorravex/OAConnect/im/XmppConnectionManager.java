/*
 * Keeps one shared XMPP connection for the app and restarts it when it drops. connect() builds a
 * configuration that requires TLS, using stored login data with the session id, server name and
 * '@' removed. It registers the extension parsers, adds this object as the connection listener
 * plus a synchronous message listener, and then connects and logs in. Each incoming message is
 * counted, logged and queued on ChatMessageDispatcher in arrival order. sendMessage relies on the
 * ChatManager that connect() creates. After an unexpected close or a failed connect, a single
 * background loop retries until the connection is authenticated or disconnect() clears it.
 */
package com.dorravex.OAConnect.im;

import com.dorravex.OAConnect.ChatService.dispatch.ChatMessageDispatcher;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.TaggedBase;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Util.HttpUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.im.message.delay.DelayExtensionProvider;
import com.dorravex.OAConnect.im.message.nxin.NxinExtensionProvider;
import com.dorravex.OAConnect.im.message.nxin.NxinMessageKeys;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.Async;

/**
 * 微聊连接管理类
 */
public class XmppConnectionManager extends TaggedBase implements
        ConnectionListener {
    /**
     * Lazily created by getInstance under the class lock, so every caller shares one connection
     * and one listener.
     */
    private static XmppConnectionManager instance;
    /**
     * Replaced on each connect() that builds a new connection; null until then, which sendMessage
     * checks before sending.
     */
    private ChatManager chatManager;
    private XMPPTCPConnection connection;

    /**
     * Set by disconnect() and cleared at the start of connect(); while true, shouldReconnect is
     * false, and connectionClosed and startReconnect start nothing.
     */
    private boolean closed;
    /**
     * startReconnect starts a new loop only when this is null or the thread has died, so one retry
     * loop runs at a time.
     */
    private Thread reconnectThread;
    /**
     * Reads the connection field on every pass, so if connect() replaces the connection, the new
     * one is retried. After a drop it sleeps one second up to three times (seconds 3, 2, 1, 0),
     * stopping early if the link returns or closed is set. It then tries connect().login() when
     * the network is up, and loops.
     */
    private final Runnable reconnectRunnable = new Thread() {
        public void run() {
            LogUtil.info("reconnectionRunnable1");
            while (true) {
                if (shouldReconnect(connection)) {
                    LogUtil.info("test=======================");
                    int seconds = 3;
                    //等待几秒钟之后再进行重连
                    while (shouldReconnect(connection) && seconds > 0) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                            LogUtil.warn("waiting for reconnection interrupted");
                            // An interrupted wait skips the rest of the delay and goes straight to
                            // the network check and retry.
                            break;
                        }
                        seconds--;
                        LogUtil.info("reconnectionRunnable2");
                    }
                    LogUtil.info("reconnectionRunnable3");
                    // Checked again because the wait may have ended early or the connection may
                    // have come back meanwhile.
                    if (HttpUtil.isNetworkAvailable() && shouldReconnect(connection)) {
                        try {
                            LogUtil.info("reconnectionRunnable4");
                            connection.connect().login();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else{
                    // The socket is up but not logged in, for example when connect succeeded and
                    // login threw; login is retried about once a second.
                    if(connection!=null&&!connection.isAuthenticated()) {
                        try {
                            LogUtil.info("reconnectionRunnable5");
                            connection.login();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }else{
                        // Reached when the connection is authenticated or was nulled by
                        // disconnect(); the thread ends, so a later startReconnect can launch a
                        // fresh loop.
                        break;
                    }
                }
            }
            LogUtil.info("reconnectionRunnable6");
        }
    };

    /**
     * Together with packetCount, used only to log how long it has been since the first received
     * message.
     */
    private long firstPacketTime;
    int packetCount = 0;

    private XmppConnectionManager() {
    }

    public synchronized static XmppConnectionManager getInstance() {
        if (instance == null) {
            instance = new XmppConnectionManager();
        }
        return instance;
    }

    /**
     * Synchronized on the instance, as connect and disconnect are. Returns true only when the send
     * threw no NotConnectedException, and false when connect() has never set chatManager.
     */
    public synchronized boolean sendMessage(Message msg) {
        boolean result = false;
        if (chatManager != null) {
            try {
                if (msg == null) {
                    LogUtil.info("sendMsg--msg is null" + msg.getTo());
                }
                if (msg != null) {
                    LogUtil.info("sendMsg--msg is xml:" + msg.toXML());
                }

                // A Chat is created for the message's own recipient on every send; the message is
                // then sent through it unchanged.
                Chat newChat = chatManager.createChat(msg.getTo());
                if (newChat == null) {
                    LogUtil.info("sendMsg--newChat is null");
                }
                newChat.sendMessage(msg);

                result = true;
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.info("chatManager is null");
        }
        return result;
    }

    /**
     * 连接XMPP服务器
     */
    public synchronized void connect() {
        LogUtil.debug("connect1");
        // Does nothing when the current connection is already connected and authenticated, so
        // repeated calls are cheap.
        if (connection == null || (!connection.isConnected()) || (!connection.isAuthenticated())) {
            LogUtil.debug("connect2");
            //重连,使判断是否重连的值为false
            closed = false;
            // 创建连接配置对象
            final XMPPTCPConnectionConfiguration config;
            // 加载登录用户配置信息
            final LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
            // Example: JID "bobS1@srv" with session id "S1" and imBaseUrl "srv" becomes "bob@srv",
            // then "bob@", then the account "bob". replace removes every occurrence, not just the
            // first.
            String loginname = loginConfig.getJID();
            String lname = loginname.replace(loginConfig.getSessionId(), "");
            String lname2 = lname.replace(ServerConfig.imBaseUrl, "");
            String account = lname2.replace("@", "");
            String pwd = loginConfig.getJIDPWD();
            // The stored password has the session id removed in the same way.
            String password = pwd.replace(loginConfig.getSessionId(), "");
            // 设置连接Builder,绑定用户的身份验证信息
            XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration
                    .builder().setUsernameAndPassword(account, password)
                    // 设置连接使用的资源名
                    .setResource("ExampleApp_Android")
                    // 服务器名称
                    .setServiceName(ServerConfig.imBaseUrl)
                    // 服务器地址 (this machine when OACONNECT_HOST is set)
                    .setHost(ServerConfig.localHost() != null ? ServerConfig.localHost() : ServerConfig.imBaseUrl)
                    // 服务器端口
                    .setPort(ServerConfig.xmppPort())
                    // 设置安全模式
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    // 不压缩传输通道
                    .setCompressionEnabled(false)
                    // 允许调试
                    .setDebuggerEnabled(true);
            // 创建连接配置
            config = builder.build();

            // 添加扩展处理节点
            ProviderManager.addExtensionProvider("nxin", NxinMessageKeys.NAMESPACE,
                    new NxinExtensionProvider());
            // add DelayInformation
            ProviderManager.addExtensionProvider("delay", "urn:xmpp:delay",
                    new DelayExtensionProvider());
            // 创建连接对象
            if (connection != null) {
                // The listener is detached first. Otherwise the old connection's close event would
                // reach connectionClosed while closed is false and start retrying a connection
                // that is being replaced.
                connection.removeConnectionListener(this);
                if (connection.isConnected()) {
                    connection.disconnect();
                }
            }
            connection = new XMPPTCPConnection(config);
            connection.addConnectionListener(this);
            // 添加监听 (in arrival order: an async listener runs each stanza on a thread of its own)
            connection.addSyncStanzaListener(new StanzaListener() {

                @Override
                public void processPacket(Stanza nxinPacket)
                        throws SmackException.NotConnectedException {
                    // The StanzaTypeFilter given with this listener passes only Message stanzas,
                    // which is what makes this cast hold.
                    handleNxinPacket((Message) nxinPacket);

                }
            }, new StanzaTypeFilter(Message.class));

            // 初始化聊天管理器
            chatManager = ChatManager.getInstanceFor(connection);
            // The connection field already points to the new connection, so if this throws,
            // startReconnect's loop retries this same object.
            try {
                // 连接到服务器并登录
                connection.connect().login();
            } catch (Exception e) {
                e.printStackTrace();
                startReconnect();
            }
        }
    }

    private boolean shouldReconnect(XMPPConnection connection) {
        // Looks only at the socket state; the loop handles a connected but unauthenticated
        // connection separately.
        return !closed && connection != null && !connection.isConnected();
    }

    /**
     * 开始进行重练
     */
    private synchronized void startReconnect() {
        // Nothing is started after disconnect() or before any connection exists.
        if (closed || connection == null) {
            LogUtil.warn("Connection is null, will not reconnect");
            return;
        }
        boolean reconnectThreadNotRunning = (reconnectThread == null)
                || !reconnectThread.isAlive();
        if (reconnectThreadNotRunning) {
            // Starts the loop on a new thread whose name includes the connection counter.
            reconnectThread = Async
                    .go(reconnectRunnable, "Smack Reconnection Manager ("
                            + connection.getConnectionCounter() + ")");
        }
    }

    /**
     * 断开聊天服务器连接
     */
    public synchronized void disconnect() {
        LogUtil.info("closeConnection 1");
        // Set before disconnecting, so the connectionClosed callback that disconnect triggers sees
        // it and starts no retry.
        closed = true;
        if (connection != null) {
            LogUtil.info("closeConnection 2");
            if (connection.isConnected()) {
                connection.disconnect();
            }
            // With the field null, a running retry loop falls through to its break and ends.
            connection = null;
        }
    }

    @Override
    public void connected(XMPPConnection connection) {
        LogUtil.info("connected " + connection.isAuthenticated());
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        LogUtil.info("authenticated " + connection.isAuthenticated());
        LogUtil.info("resumed =============" + resumed);
    }

    @Override
    public void connectionClosed() {
        LogUtil.info("connectionClosed=====================================");
        // A close caused by disconnect() arrives with closed set and is ignored.
        if (!closed) {
            startReconnect();
        }
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        LogUtil.info("connectionClosedOnError");
        // 账号冲突会受到此条消息
        if (e instanceof XMPPException.StreamErrorException) {
            // 获取流错误
            XMPPException.StreamErrorException xmppEx = (XMPPException.StreamErrorException) e;
            StreamError error = xmppEx.getStreamError();
            // A conflict stream error is the account-conflict case named above; it returns without
            // starting a retry, so the session stays closed.
            if (StreamError.Condition.conflict == error.getCondition()) {
                return;
            }
        }
        startReconnect();
    }

    /**
     * These reconnection callbacks only log; reconnecting is done by this class's own loop.
     */
    @Override
    public void reconnectionSuccessful() {
        LogUtil.info("reconnectionSuccessful");
    }

    @Override
    public void reconnectingIn(int seconds) {
        LogUtil.info("reconnectingIn");
    }

    @Override
    public void reconnectionFailed(Exception e) {
        LogUtil.info("reconnectionFailed");
    }

    /**
     * 读取和解析Xmpp消息
     *
     * @param message
     */
    private void handleNxinPacket(Message message) {
        // The start time is recorded only when the first message arrives, so the log shows
        // milliseconds since then.
        if (packetCount == 0) {
            firstPacketTime = System.currentTimeMillis();
        }
        packetCount++;
        LogUtil.info(getClassTag() + "---nxinPacket--count:" + packetCount + "---"
                + (System.currentTimeMillis() - firstPacketTime));
        String msgXml;
        try {
            msgXml = message.toXML().toString();
            LogUtil.info(getClassTag() + "--nxinPacket=================" + msgXml);
            // Any exception from serializing or queueing is only printed, and this message is not
            // dispatched.
            ChatMessageDispatcher.getInstance().enqueueMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
