/*
 * Static drop-in replacements for Socket constructors and for InetAddress and InetSocketAddress
 * lookups, which time each call and record the result when socket collection is enabled. Each
 * replacement except Socket(SocketImpl) checks the same gate on MobileDispatcher and otherwise
 * makes only the plain JDK call. Timed lookups store their elapsed milliseconds in DNSMap under
 * the key built by getKey. Socket factories that take an InetAddress read that time back through
 * getDuration when a connect fails. A successful connect is passed to IxnodorSocket.SocketConnect;
 * a failed one becomes an MSocketEvent through SocketConnectException, and the original exception
 * is then rethrown.
 */
package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.conf.MServerConfig;
import com.ixnodor.agent.app.mobile.events.MSocketEvent;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.agent.app.util.StringUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * @Description: 记录socket连接数据
 */
public class SocketInjector {

    /**
     * Shared map from getKey strings to lookup durations in milliseconds, written by each
     * successful timed lookup and read by getDuration. Only put and get are overridden to
     * synchronize on the map, so other map operations take no lock. A later lookup that yields the
     * same key overwrites the earlier time.
     */
    public static HashMap<String, Float> DNSMap = new HashMap<String, Float>() {
        @Override
        public synchronized Float put(String key, Float value) {
            return super.put(key, value);
        }

        @Override
        public synchronized Float get(Object key) {
            return super.get(key);
        }
    };

    /**
     * replace ->new InetSocketAddress()
     * @param host
     * @param port
     * @return
     */
    public static InetSocketAddress InetSocketAddress(String host, int port) {
        InetSocketAddress ret;
        float mDNSTimeMilli = 0;

        // The && chain short-circuits, so mServerConfig is dereferenced only after the null check
        // passes; the same three-part gate is repeated in each factory below.
        if (MobileDispatcher.isInitFinished() // 初始化完成
                && MobileDispatcher.mServerConfig != null // 读入配置
                && MobileDispatcher.mServerConfig.isOpenSocket) // socket 采集打开开关
        {
            // The constructor resolves the host itself, so this span measures that lookup; if
            // resolution fails the address is left unresolved, getAddress returns null, and getKey
            // files the time under "-".
            long startNanoTime = System.nanoTime();
            ret = new InetSocketAddress(host, port);
            long endNanoTime = System.nanoTime();
            mDNSTimeMilli = countDurationNanoToMilli(startNanoTime, endNanoTime);
            //保存dns记录
            DNSMap.put(getKey(ret.getAddress()), mDNSTimeMilli);
        } else {
            ret = new InetSocketAddress(host, port);
        }
        return ret;
    }

    // replace new Socket() -----------------
    public static Socket Socket() {
        // No connection is made here, so nothing is timed; the gate only decides which class is
        // instantiated.
        Socket ret;
        if (MobileDispatcher.isInitFinished() // 初始化完成
                && MobileDispatcher.mServerConfig != null // 读入配置
                && MobileDispatcher.mServerConfig.isOpenSocket) // socket 采集打开开关
        {
            ret = new IxnodorSocket();
        } else {
            ret = new Socket();
        }
        return ret;
    }

    /**
     * record socket Exception
     * @param e
     * @param serverIP
     * @param serverPort
     * @param mConnectDurationTimeMilli
     * @param mDNSTimeMilli
     */
    public static void SocketConnectException(Exception e, String serverIP, int serverPort, float mConnectDurationTimeMilli, float mDNSTimeMilli) {
        // Any exception while building or storing the event is caught and printed, so reporting
        // never replaces the connect exception that the caller rethrows next.
        try {
            if (MobileDispatcher.isInitFinished() // 初始化完成
                    && MobileDispatcher.mServerConfig != null // 读入配置
                    && MobileDispatcher.mServerConfig.isOpenSocket) // socket 采集打开开关
            {
                // Class, method and client address are not known on this path, so they get empty
                // or zero placeholders; startConnectTimeMilli is the time of reporting, not of the
                // connect attempt.
                MSocketEvent socketEvent = new MSocketEvent();
                socketEvent.sockID = StringUtil.getUniqueID();
                socketEvent.className = "";
                socketEvent.methodName = "";
                socketEvent.clientIP = "";
                socketEvent.clientPort = 0;
                socketEvent.serverIP = serverIP;
                socketEvent.serverPort = serverPort;
                socketEvent.startConnectTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
                socketEvent.socketStatus = "1";
                socketEvent.mDNSTimeMilli = mDNSTimeMilli;
                socketEvent.mConnectDurationTimeMilli = mConnectDurationTimeMilli;
                socketEvent.errorCode = 0;
                socketEvent.exceptionInfo = "";
                // The event and the exception go to NIOSocketInjector.socketErrorEnum before the
                // event is inserted into the nest_socket table.
                NIOSocketInjector.socketErrorEnum(socketEvent, e);
                MobileDispatcher.dbinsert(socketEvent.toStringConnecting(), "nest_socket", socketEvent, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static float countDurationNanoToMilli(long startNanoTime, long endNanoTime) {
        // Integer division first truncates to whole microseconds, then the float division gives
        // milliseconds: 2,345,678 ns becomes 2345 and then 2.345 ms, so anything below one
        // microsecond is dropped.
        return (endNanoTime - startNanoTime) / 1000L / 1000.0F;
    }

    // replace InetSocketAddress.createUnresolved() -----------------

    /**
     * replace->InetSocketAddress.createUnresolved()
     * @param host
     * @param port
     * @return
     */
    public static InetSocketAddress createUnresolved(String host, int port) {
        InetSocketAddress ret;
        float mDNSTimeMilli = 0;

        if (MobileDispatcher.isInitFinished() // 初始化完成
                && MobileDispatcher.mServerConfig != null // 读入配置
                && MobileDispatcher.mServerConfig.isOpenSocket) // socket 采集打开开关
        {
            // createUnresolved makes no lookup, so the span covers only object creation; the
            // result is never resolved, so getAddress is null and the entry lands under the "-"
            // key.
            long startNanoTime = System.nanoTime();
            ret = InetSocketAddress.createUnresolved(host, port);
            long endNanoTime = System.nanoTime();
            mDNSTimeMilli = countDurationNanoToMilli(startNanoTime, endNanoTime);
            //保存dns记录
            DNSMap.put(getKey(ret.getAddress()), mDNSTimeMilli);
        } else {
            ret = InetSocketAddress.createUnresolved(host, port);
        }
        return ret;
    }


    // replace InetAddress.getAllByName() -----------------

    /**
     * replace->InetAddress.getAllByName()
     * @param host
     * @return
     * @throws UnknownHostException
     */
    public static InetAddress[] getAllByName(String host) throws UnknownHostException {
        // A failed lookup throws UnknownHostException rather than returning an empty array, so
        // ret[0] is reached only with at least one address.
        InetAddress[] ret;
        float mDNSTimeMilli = 0;

        if (MobileDispatcher.isInitFinished() // 初始化完成
                && MobileDispatcher.mServerConfig != null // 读入配置
                && MobileDispatcher.mServerConfig.isOpenSocket) // socket 采集打开开关
        {
            // The whole lookup is timed, but the entry is keyed by the first returned address
            // only.
            long startNanoTime = System.nanoTime();
            ret = InetAddress.getAllByName(host);
            long endNanoTime = System.nanoTime();
            mDNSTimeMilli = countDurationNanoToMilli(startNanoTime, endNanoTime);
            //保存dns记录
            DNSMap.put(getKey(ret[0]), mDNSTimeMilli);
        } else {
            ret = InetAddress.getAllByName(host);
        }
        return ret;
    }

    // replace InetAddress.getByAddress() -----------------

    /**
     * replace->InetAddress.getByAddress()
     * @param addr
     * @return
     * @throws UnknownHostException
     */
    public static InetAddress getByAddress(byte[] addr) throws UnknownHostException {
        InetAddress ret;
        float mDNSTimeMilli = 0;

        if (MobileDispatcher.isInitFinished() // 初始化完成
                && MobileDispatcher.mServerConfig != null // 读入配置
                && MobileDispatcher.mServerConfig.isOpenSocket) // socket 采集打开开关
        {
            // Building an address from raw bytes makes no name query; getKey then calls
            // getHostName, which may run a reverse lookup outside the timed span.
            long startNanoTime = System.nanoTime();
            ret = InetAddress.getByAddress(addr);
            long endNanoTime = System.nanoTime();
            mDNSTimeMilli = countDurationNanoToMilli(startNanoTime, endNanoTime);
            //保存dns记录
            DNSMap.put(getKey(ret), mDNSTimeMilli);
        } else {
            ret = InetAddress.getByAddress(addr);
        }
        return ret;
    }

    // replace InetAddress.getByName() -----------------

    /**
     * replace->InetAddress.getByName()
     * @param addr
     * @return
     * @throws UnknownHostException
     */
    public static InetAddress getByName(String addr) throws UnknownHostException {
        InetAddress ret;
        float mDNSTimeMilli = 0;

        if (MobileDispatcher.isInitFinished() // 初始化完成
                && MobileDispatcher.mServerConfig != null // 读入配置
                && MobileDispatcher.mServerConfig.isOpenSocket) // socket 采集打开开关
        {
            // A literal IP string is parsed without a DNS query, so its recorded time is near
            // zero; a failed lookup throws before the map is written and the exception reaches the
            // caller.
            long startNanoTime = System.nanoTime();
            ret = InetAddress.getByName(addr);
            long endNanoTime = System.nanoTime();
            mDNSTimeMilli = countDurationNanoToMilli(startNanoTime, endNanoTime);
            //保存dns记录
            DNSMap.put(getKey(ret), mDNSTimeMilli);
        } else {
            ret = InetAddress.getByName(addr);
        }
        return ret;
    }

    /**
     * host转为ip，用于计算DNS时长时使用
     * @param host
     * @return
     */
    private static float getDnsTime(String host) {
        // Makes an extra getByName on the host only to measure lookup time before the socket
        // constructor resolves it again. On success the time is also stored in DNSMap; on any
        // failure only the elapsed time is returned, so callers always get a duration and never an
        // exception.
        float mDNSTimeMilli = 0;
        long startNanoTime = System.nanoTime();
        InetAddress ret = null;
        try {
            ret = InetAddress.getByName(host);
            long endNanoTime = System.nanoTime();
            mDNSTimeMilli = countDurationNanoToMilli(startNanoTime, endNanoTime);
            DNSMap.put(getKey(ret), mDNSTimeMilli);
        } catch (UnknownHostException e) {
            long endNanoTime = System.nanoTime();
            mDNSTimeMilli = countDurationNanoToMilli(startNanoTime, endNanoTime);
        } catch (Exception e) {
            long endNanoTime = System.nanoTime();
            mDNSTimeMilli = countDurationNanoToMilli(startNanoTime, endNanoTime);
        }
        return mDNSTimeMilli;
    }

    /**
     * 根据dns唯一key，获取交互时长
     * @param key
     * @return
     */
    public static float getDuration(String key) {
        // Returns 0 when no timed lookup has stored this key, so a missing entry never causes a
        // null to be unboxed.
        if (DNSMap.get(key) != null) {
            return DNSMap.get(key);
        } else {
            return 0;
        }
    }

    /**
     * ip地址key
     * @param ip
     * @return
     */
    public static String getKey(InetAddress ip) {
        try {
            return ip.getHostName() + "_" + ip.getHostAddress();
        } catch (Exception e){
            return "-";
        }
    }
    /**
     * replace Socket() -----------------
     * @param proxy
     * @return
     */
    public static Socket Socket(Proxy proxy) {
        // As with Socket(), only the class chosen depends on the gate, and the proxy is handed to
        // whichever constructor runs.
        Socket ret;
        if (MobileDispatcher.isInitFinished() // 初始化完成
                && MobileDispatcher.mServerConfig != null // 读入配置
                && MobileDispatcher.mServerConfig.isOpenSocket) // socket 采集打开开关
        {
            ret = new IxnodorSocket(proxy);
        } else {
            ret = new Socket(proxy);
        }
        return ret;
    }

    // replace Socket(SocketImpl impl) -----------------

    /**
     * replace->Socket(SocketImpl impl)
     * @param impl
     * @return
     * @throws SocketException
     */
    public static Socket Socket(SocketImpl impl) throws SocketException {
        // Unlike the other factories, this ignores the collection switch and always returns a
        // IxnodorSocket.
        return new IxnodorSocket(impl);
    }

    // replace InetAddress.getByAddress() -----------------

    /**
     * replace->InetAddress.getByAddress()
     * @param addr
     * @return
     * @throws UnknownHostException
     */
    public static InetAddress getByAddress(String host, byte[] addr) throws UnknownHostException {
        InetAddress ret;
        float mDNSTimeMilli = 0;

        if (MobileDispatcher.isInitFinished() // 初始化完成
                && MobileDispatcher.mServerConfig != null // 读入配置
                && MobileDispatcher.mServerConfig.isOpenSocket) // socket 采集打开开关
        {
            // The supplied host becomes the address's name, so getKey uses it without a reverse
            // lookup and no DNS query happens in the timed span.
            long startNanoTime = System.nanoTime();
            ret = InetAddress.getByAddress(host, addr);
            long endNanoTime = System.nanoTime();
            mDNSTimeMilli = countDurationNanoToMilli(startNanoTime, endNanoTime);
            //保存dns记录
            DNSMap.put(getKey(ret), mDNSTimeMilli);
        } else {
            ret = InetAddress.getByAddress(host, addr);;
        }
        return ret;
    }

    // replace Socket(String host, int port) -----------------
    public static Socket Socket(String host, int port) throws UnknownHostException, IOException {
        Socket ret;
        long mStartTimeMilli = 0;  // 客户端连接时间
        long startNanoTime = 0; // dns解析开始时间
        long endNanoTime = 0;  // dns解析完成时间
        float mDNSTimeMilli = 0; // dns解析时间

        if (MobileDispatcher.isInitFinished() // 初始化完成
                && MobileDispatcher.mServerConfig != null // 读入配置
                && MobileDispatcher.mServerConfig.isOpenSocket) // socket 采集打开开关
        {
            // mStartTimeMilli is the IxnodorTimer timestamp for the report, while the nanoTime
            // pair measures the span. startNanoTime is taken before getDnsTime, so the connect
            // duration covers the extra lookup plus the constructor's own resolution and connect:
            // 12 ms in getDnsTime and 30 ms in the constructor report 42 ms connect and 12 ms DNS.
            mStartTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
            startNanoTime = System.nanoTime();
            mDNSTimeMilli = getDnsTime(host);
            try {
                ret = new IxnodorSocket(host, port);
                endNanoTime = System.nanoTime();
                // connect success
                ((IxnodorSocket) ret).SocketConnect(mStartTimeMilli, countDurationNanoToMilli(startNanoTime, endNanoTime));
            } catch (UnknownHostException uhe) {
                // UnknownHostException is a subclass of IOException and takes the same path; both
                // branches record the failure and rethrow the same exception object, so callers
                // see the usual JDK behaviour.
                endNanoTime = System.nanoTime();
                SocketConnectException(uhe, host, port, countDurationNanoToMilli(startNanoTime, endNanoTime), mDNSTimeMilli);
                throw uhe;
            } catch (IOException ioe) {
                endNanoTime = System.nanoTime();
                SocketConnectException(ioe, host, port, countDurationNanoToMilli(startNanoTime, endNanoTime), mDNSTimeMilli);
                throw ioe;
            }
        }
        else {
            ret = new Socket(host, port);
        }
        return ret;
    }

    // replace Socket(String host, int port, InetAddress localAddr, int localPort) -----------------
    public static Socket Socket(String host, int port, InetAddress localAddr, int localPort) throws IOException {
        Socket ret;
        long mStartTimeMilli = 0;
        long startNanoTime = 0;
        long endNanoTime = 0;
        float mDNSTimeMilli = 0;

        if (MobileDispatcher.isInitFinished() // 初始化完成
                && MobileDispatcher.mServerConfig != null // 读入配置
                && MobileDispatcher.mServerConfig.isOpenSocket) // socket 采集打开开关
        {
            // Same timing as Socket(String, int), with the local bind address and port forwarded;
            // an UnknownHostException arrives through the IOException branch.
            mStartTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
            startNanoTime = System.nanoTime();
            mDNSTimeMilli = getDnsTime(host);
            try {
                ret = new IxnodorSocket(host, port, localAddr, localPort);
                endNanoTime = System.nanoTime();
                // connect success
                ((IxnodorSocket) ret).SocketConnect(mStartTimeMilli, countDurationNanoToMilli(startNanoTime, endNanoTime));
            } catch (IOException ioe) {
                endNanoTime = System.nanoTime();
                SocketConnectException(ioe, host, port, countDurationNanoToMilli(startNanoTime, endNanoTime), mDNSTimeMilli);
                throw ioe;
            }
        } else {
            ret = new Socket(host, port, localAddr, localPort);
        }
        return ret;
    }

    // replace Socket(String host, int port, boolean stream) -----------------
    public static Socket Socket(String host, int port, boolean stream) throws IOException {
        Socket ret;
        long mStartTimeMilli = 0;
        long startNanoTime = 0;
        long endNanoTime = 0;
        float mDNSTimeMilli = 0;

        if (MobileDispatcher.isInitFinished() // 初始化完成
                && MobileDispatcher.mServerConfig != null // 读入配置
                && MobileDispatcher.mServerConfig.isOpenSocket) // socket 采集打开开关
        {
            mStartTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
            startNanoTime = System.nanoTime();
            mDNSTimeMilli = getDnsTime(host);
            try {
                // Same flow as Socket(String, int); the stream flag is only forwarded to the
                // constructor.
                ret = new IxnodorSocket(host, port, stream);
                endNanoTime = System.nanoTime();
                // connect success
                ((IxnodorSocket) ret).SocketConnect(mStartTimeMilli, countDurationNanoToMilli(startNanoTime, endNanoTime));
            } catch (IOException ioe) {
                endNanoTime = System.nanoTime();
                SocketConnectException(ioe, host, port, countDurationNanoToMilli(startNanoTime, endNanoTime), mDNSTimeMilli);
                throw ioe;
            }
        } else {
            ret = new Socket(host, port, stream);
        }
        return ret;
    }

    // replace Socket(InetAddress address, int port) -----------------
    public static Socket Socket(InetAddress address, int port) throws IOException {
        Socket ret;
        long mStartTimeMilli;
        long startNanoTime;
        long endNanoTime;
        float mDNSTimeMilli;
        float mConnectDurationTimeMilli;

        if (MobileDispatcher.isInitFinished() // 初始化完成
                && MobileDispatcher.mServerConfig != null // 读入配置
                && MobileDispatcher.mServerConfig.isOpenSocket) // socket 采集打开开关
        {
            mStartTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
            // The address is already resolved, so no DNS time is measured here and the span covers
            // only the constructor's connect.
            startNanoTime = System.nanoTime();
            try {
                ret = new IxnodorSocket(address, port);
                endNanoTime = System.nanoTime();
                mConnectDurationTimeMilli = countDurationNanoToMilli(startNanoTime, endNanoTime);
                // connect success
                ((IxnodorSocket) ret).SocketConnect(mStartTimeMilli, mConnectDurationTimeMilli);
            } catch (IOException ioe) {
                endNanoTime = System.nanoTime();
                //ip转host
                mConnectDurationTimeMilli = countDurationNanoToMilli(startNanoTime, endNanoTime);
                // On failure the DNS time is whatever an earlier timed lookup stored for this
                // address, or 0 if none did: a prior getByName that took 8 ms for the same name
                // and address makes this failure report 8 ms DNS.
                mDNSTimeMilli = getDuration(getKey(address));
                // The failure is reported with the numeric address text as serverIP, not the host
                // name.
                SocketConnectException(ioe, address.getHostAddress(), port, mConnectDurationTimeMilli, mDNSTimeMilli);
                throw ioe;
            }
        } else {
            ret = new Socket(address, port);
        }
        return ret;
    }

    // replace Socket(InetAddress address, int port, InetAddress localAddr, int localPort) -----------------
    public static Socket Socket(InetAddress address, int port, InetAddress localAddr, int localPort) throws IOException {
        Socket ret;
        long mStartTimeMilli;
        long startNanoTime;
        long endNanoTime;
        float mDNSTimeMilli;
        float mConnectDurationTimeMilli;

        if (MobileDispatcher.isInitFinished() // 初始化完成
                && MobileDispatcher.mServerConfig != null // 读入配置
                && MobileDispatcher.mServerConfig.isOpenSocket) // socket 采集打开开关
        {
            mStartTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
            startNanoTime = System.nanoTime();
            try {
                // Same as Socket(InetAddress, int), with the local bind address and port forwarded
                // to the constructor.
                ret = new IxnodorSocket(address, port, localAddr, localPort);
                endNanoTime = System.nanoTime();
                mConnectDurationTimeMilli = countDurationNanoToMilli(startNanoTime, endNanoTime);
                // connect success
                ((IxnodorSocket) ret).SocketConnect(mStartTimeMilli, mConnectDurationTimeMilli);
            } catch (IOException ioe) {
                endNanoTime = System.nanoTime();
                //ip转host
                mConnectDurationTimeMilli = countDurationNanoToMilli(startNanoTime, endNanoTime);
                // The DNS time comes from DNSMap for the remote address, not for localAddr.
                mDNSTimeMilli = getDuration(getKey(address));
                SocketConnectException(ioe, address.getHostAddress(), port, mConnectDurationTimeMilli, mDNSTimeMilli);
                throw ioe;
            }
        } else {
            ret = new Socket(address, port, localAddr, localPort);
        }
        return ret;
    }

    // replace Socket(InetAddress address, int port, boolean stream) -----------------
    public static Socket Socket(InetAddress address, int port, boolean stream) throws IOException {
        Socket ret;
        long mStartTimeMilli;
        long startNanoTime;
        long endNanoTime;
        float mDNSTimeMilli;
        float mConnectDurationTimeMilli;

        if (MobileDispatcher.isInitFinished() // 初始化完成
                && MobileDispatcher.mServerConfig != null // 读入配置
                && MobileDispatcher.mServerConfig.isOpenSocket) // socket 采集打开开关
        {
            mStartTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
            startNanoTime = System.nanoTime();
            try {
                // Same as Socket(InetAddress, int); the stream flag is only forwarded.
                ret = new IxnodorSocket(address, port, stream);
                endNanoTime = System.nanoTime();
                mConnectDurationTimeMilli = countDurationNanoToMilli(startNanoTime, endNanoTime);
                // connect success
                ((IxnodorSocket) ret).SocketConnect(mStartTimeMilli, mConnectDurationTimeMilli);
            } catch (IOException ioe) {
                endNanoTime = System.nanoTime();
                //ip转host
                mConnectDurationTimeMilli = countDurationNanoToMilli(startNanoTime, endNanoTime);
                // As above, the DNS time is read from DNSMap and is 0 if no earlier timed lookup
                // stored this address.
                mDNSTimeMilli = getDuration(getKey(address));
                SocketConnectException(ioe, address.getHostAddress(), port, mConnectDurationTimeMilli, mDNSTimeMilli);
                throw ioe;
            }
        } else {
            ret = new Socket(address, port, stream);
        }
        return ret;
    }
}
