package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.mobile.events.MSocketEvent;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.agent.app.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.UnknownHostException;

/**
 * The Socket that SocketInjector hands out. A connect gives the socket an ID and writes a status
 * "1" (connecting) record, its streams are wrapped in IxnodorInputStream and IxnodorOutputStream
 * under that ID, and close writes a status "4" (disconnected) record.
 *
 * The connecting constructors are timed by SocketInjector, which calls SocketConnect once they
 * return. A socket made unconnected is timed here, in connect.
 */
public class IxnodorSocket extends Socket {

    /**
     * Set at the end of every constructor. The connecting super constructors call connect before
     * this class's fields are set, and those connects are SocketInjector's to record.
     */
    private boolean constructed;
    /**
     * "" until a connect has been recorded. Streams and close are traced only with an ID.
     */
    private String sockID = "";
    private String clientIP = "";
    private String serverIP = "";
    private int serverPort = 0;
    private IxnodorInputStream inputStream;
    private IxnodorOutputStream outputStream;

    public IxnodorSocket() {
        super();
        constructed = true;
    }

    public IxnodorSocket(Proxy proxy) {
        super(proxy);
        constructed = true;
    }

    public IxnodorSocket(SocketImpl impl) throws SocketException {
        super(impl);
        constructed = true;
    }

    public IxnodorSocket(String host, int port) throws UnknownHostException, IOException {
        super(host, port);
        constructed = true;
    }

    public IxnodorSocket(String host, int port, InetAddress localAddr, int localPort) throws IOException {
        super(host, port, localAddr, localPort);
        constructed = true;
    }

    @SuppressWarnings("deprecation")
    public IxnodorSocket(String host, int port, boolean stream) throws IOException {
        super(host, port, stream);
        constructed = true;
    }

    public IxnodorSocket(InetAddress address, int port) throws IOException {
        super(address, port);
        constructed = true;
    }

    public IxnodorSocket(InetAddress address, int port, InetAddress localAddr, int localPort) throws IOException {
        super(address, port, localAddr, localPort);
        constructed = true;
    }

    @SuppressWarnings("deprecation")
    public IxnodorSocket(InetAddress address, int port, boolean stream) throws IOException {
        super(address, port, stream);
        constructed = true;
    }

    private static boolean isCollecting() {
        return MobileDispatcher.isInitFinished() // 初始化完成
                && MobileDispatcher.mServerConfig != null // 读入配置
                && MobileDispatcher.mServerConfig.isOpenSocket; // socket 采集打开开关
    }

    /**
     * Records a successful connect: a new socket ID, both ends of the connection, when it started
     * and how long it took, and the lookup time SocketInjector kept for the server address (0 when
     * none was kept).
     */
    public void SocketConnect(long startConnectTimeMilli, float connectDurationTimeMilli) {
        try {
            if (!isCollecting() || !isConnected()) {
                return;
            }
            sockID = StringUtil.getUniqueID();
            InetAddress local = getLocalAddress();
            clientIP = local != null ? local.getHostAddress() : "";
            serverIP = getInetAddress().getHostAddress();
            serverPort = getPort();

            MSocketEvent event = new MSocketEvent();
            event.sockID = sockID;
            event.className = "";
            event.methodName = "";
            event.clientIP = clientIP;
            event.clientPort = getLocalPort();
            event.serverIP = serverIP;
            event.serverPort = serverPort;
            event.startConnectTimeMilli = startConnectTimeMilli;
            event.socketStatus = "1";
            event.mDNSTimeMilli = SocketInjector.getDuration(SocketInjector.getKey(getInetAddress()));
            event.mConnectDurationTimeMilli = connectDurationTimeMilli;
            event.errorCode = 0;
            event.exceptionInfo = "";
            MobileDispatcher.dbinsert(event.toStringConnecting(), "nest_socket", event, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connect of a socket made unconnected. Success goes to SocketConnect, failure to
     * SocketInjector.SocketConnectException, and the exception is rethrown unchanged.
     * connect(SocketAddress) comes here as well, with a timeout of 0.
     */
    @Override
    public void connect(SocketAddress endpoint, int timeout) throws IOException {
        if (!constructed || !isCollecting()) {
            super.connect(endpoint, timeout);
            return;
        }
        long startTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
        long startNanoTime = System.nanoTime();
        try {
            super.connect(endpoint, timeout);
        } catch (IOException e) {
            float duration = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
            String ip = "";
            int port = 0;
            float dnsTime = 0;
            if (endpoint instanceof InetSocketAddress) {
                InetSocketAddress address = (InetSocketAddress) endpoint;
                port = address.getPort();
                if (address.getAddress() != null) {
                    ip = address.getAddress().getHostAddress();
                    dnsTime = SocketInjector.getDuration(SocketInjector.getKey(address.getAddress()));
                } else {
                    ip = address.getHostString();
                }
            }
            SocketInjector.SocketConnectException(e, ip, port, duration, dnsTime);
            throw e;
        }
        SocketConnect(startTimeMilli, SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime()));
    }

    /**
     * Wrapped once, so the running totals of IxnodorInputStream cover the whole connection. A
     * socket whose connect was not recorded gets its plain stream.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        InputStream in = super.getInputStream();
        if (sockID.equals("")) {
            return in;
        }
        synchronized (this) {
            if (inputStream == null || inputStream.is != in) {
                inputStream = new IxnodorInputStream(in, sockID, clientIP, serverIP, serverPort);
            }
            return inputStream;
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        OutputStream out = super.getOutputStream();
        if (sockID.equals("")) {
            return out;
        }
        synchronized (this) {
            if (outputStream == null || outputStream.os != out) {
                outputStream = new IxnodorOutputStream(out, sockID, clientIP, serverIP, serverPort);
            }
            return outputStream;
        }
    }

    /**
     * Writes the disconnected record after the first close of a recorded connection; a failed
     * close is recorded with its error through NIOSocketInjector.socketClientError and rethrown.
     */
    @Override
    public synchronized void close() throws IOException {
        if (sockID.equals("") || isClosed() || !isCollecting()) {
            super.close();
            return;
        }
        MSocketEvent event = new MSocketEvent();
        event.sockID = sockID;
        event.socketStatus = "4";
        event.clientIP = clientIP;
        event.serverIP = serverIP;
        event.serverPort = serverPort;
        event.endConnectTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
        try {
            super.close();
        } catch (IOException e) {
            NIOSocketInjector.socketClientError(event, e);
            throw e;
        }
        MobileDispatcher.dbinsert(event.toStringDisconnected(), "nest_socket", event, 4);
    }
}
