/*
 * Wraps SocketChannel open, connect, read, write and close so that, while socket tracing is
 * enabled, each call is timed and turned into a socket event record passed to
 * MobileDispatcher.dbinsert. The shared static map mNIOEventMap links each channel to an NIOEvent:
 * open() registers the channel with needConnect set, and connect() then gives it a unique socket
 * ID through initConnectingEvent. Reads and writes are recorded only for channels whose entry has
 * a non-empty socketID, and they add to running byte and time totals kept in that entry; close()
 * removes the entry and records the disconnect. A failed traced call is classified by
 * socketErrorEnum, recorded through socketClientError, and rethrown unchanged, while with tracing
 * off the wrappers just call the channel.
 */
package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MSocketEvent;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.events.NIOEvent;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.agent.app.util.StringUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;
import java.util.HashMap;

/**
 * This code is aimed to trace SocketChannelImpl.class.
 * This class replace the function that count connect(), send(), receive() and disconnected() time.
 */
public final class NIOSocketInjector {
	/**
     * Tracked NIOEvent per SocketChannel.
     * HashMap<SocketChannel, NIOEvent>
     */
	public static HashMap<SocketChannel, NIOEvent> mNIOEventMap = new HashMap<SocketChannel, NIOEvent>() {
		// Only get, put and remove are overridden as synchronized, each locking this map instance,
		// so single lookups and updates from different caller threads never run inside the HashMap
		// at the same time.
		@Override
		public synchronized NIOEvent get(Object key) { return super.get(key); }
		@Override
		public synchronized NIOEvent put(SocketChannel key, NIOEvent value) { return super.put(key, value); }
		@Override
		public synchronized NIOEvent remove(Object key) { return super.remove(key); }
	};
	private static final String TAG = "NIOSocketInjector";
	
	/**
	 * Removes the channel's entry first, so no later read or write on it is traced. A disconnect
	 * record is written only when that entry carried a non-empty socketID, and only after
	 * sc.close() returns normally.
	 */
	public static void close(SocketChannel sc) throws IOException {
        // Tracing happens only when the dispatcher has finished init, a server config is loaded
        // and its isOpenSocket flag is set; every wrapper here applies this same three-part gate.
        if (MobileDispatcher.isInitFinished() && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenSocket) {
            MSocketEvent socketEvent = new MSocketEvent();
            NIOEvent mNIOEvent = mNIOEventMap.remove(sc);
            if (mNIOEvent != null && !mNIOEvent.socketID.equals("")) {
                socketEvent.sockID = mNIOEvent.socketID;
                socketEvent.socketStatus = "4";
                socketEvent.clientIP = (sc.socket().getLocalAddress().toString()).replace("/", "");
                // Socket.getInetAddress returns null for a socket that is not connected, so
                // serverIP is filled only when an address exists and is otherwise left as the
                // event's default.
                InetAddress serverAddress = sc.socket().getInetAddress();
                if (serverAddress != null)
                    socketEvent.serverIP = serverAddress.getHostAddress();
                // getPort gives 0 for an unconnected socket, so such a close records port 0.
                socketEvent.serverPort = sc.socket().getPort();
                // The wall-clock end time comes from IxnodorTimer and is taken before the channel
                // is closed, so it marks when the close began.
                socketEvent.endConnectTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
                // If close throws, socketClientError writes this status "4" event as a disconnect
                // record with its error code and stack text, then the original exception is
                // rethrown and the normal insert below is skipped.
                try {
                    sc.close();
                } catch (IOException e) {
                    socketClientError(socketEvent, e);
                    throw e;
                } catch (RuntimeException e) {
                    socketClientError(socketEvent, e);
                    throw e;
                }
                MobileDispatcher.dbinsert(socketEvent.toStringDisconnected(), "nest_socket", socketEvent, 4);
            } else
                sc.close();
        } else {
            // The entry is removed even with tracing off, so a channel that was registered while
            // tracing was on does not stay in the map after it is closed.
            mNIOEventMap.remove(sc);
            sc.close();
        }
    }

    /**
     * Traces only channels whose entry has needConnect true, which open() sets. A channel with no
     * entry, or one registered by open(SocketAddress) with needConnect false, connects with no
     * record. initConnectingEvent stores the fresh unique ID into the channel's NIOEvent before
     * the connect runs, and that ID is what later lets read and write trace this channel.
     */
    public static boolean connect(SocketChannel sc, SocketAddress remote) throws IOException {
        if (MobileDispatcher.isInitFinished() && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenSocket) {
            NIOEvent mNIOEvent = mNIOEventMap.get(sc);
            if (mNIOEvent != null && mNIOEvent.needConnect) {
                MSocketEvent socketEvent = new MSocketEvent();
                socketEvent.sockID = StringUtil.getUniqueID();
                initConnectingEvent(sc, remote, socketEvent);
                boolean bool = false;
                long startNanoTime = System.nanoTime();
                try {
                    // In non-blocking mode connect can return false while the connection is still
                    // pending; the record is written anyway and that result is passed back to the
                    // caller as-is.
                    bool = sc.connect(remote);
                    // The duration is taken on every path, including failures, so an error record
                    // still shows how long the attempt ran. Wall time comes from IxnodorTimer,
                    // while the duration uses nanoTime.
                    socketEvent.mConnectDurationTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                } catch (IOException e) {
                    socketEvent.mConnectDurationTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                    socketClientError(socketEvent, e);
                    throw e;
                } catch (RuntimeException e) {
                    socketEvent.mConnectDurationTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                    socketClientError(socketEvent, e);
                    throw e;
                }
                // Record type 1 with the connecting serializer is written only on success; on
                // failure socketClientError writes the same kind of record with the error fields
                // filled.
                MobileDispatcher.dbinsert(socketEvent.toStringConnecting(), "nest_socket", socketEvent, 1);
                return bool;
            }
        }
        return sc.connect(remote);
    }

    /**
     * Fills a connecting record: status "1", the local endpoint when a channel exists, the start
     * wall time, and the server endpoint with its DNS time. It then links the record's sockID and
     * the remote address into the channel's NIOEvent, so the caller must set sockID before calling
     * it.
     */
    private static void initConnectingEvent(SocketChannel sc, SocketAddress remote, MSocketEvent socketEvent) {
        socketEvent.socketStatus = "1";
        // open(SocketAddress) has no channel yet
        if (sc != null) {
            socketEvent.clientIP = (sc.socket().getLocalAddress().toString()).replace("/", "");
            socketEvent.clientPort = sc.socket().getLocalPort();
        }
        socketEvent.startConnectTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
        if (remote != null) {
        	
        	// Precondition: a non-null remote must be an InetSocketAddress, since any other
        	// SocketAddress type makes this cast throw ClassCastException before any connect is
        	// tried.
        	InetSocketAddress inetSocketAddress=(InetSocketAddress)remote;
            socketEvent.serverIP = inetSocketAddress.getAddress().getHostAddress();
            socketEvent.serverPort = inetSocketAddress.getPort();
            // The DNS time is read from SocketInjector.DNSMap, using the key that
            // SocketInjector.getKey builds from the target InetAddress, and is stored as a float.
            socketEvent.mDNSTimeMilli = (SocketInjector.DNSMap.get(SocketInjector.getKey(inetSocketAddress.getAddress()))).floatValue();
        }
        // The NIOEvent is changed in place, and the remove and put that follow store the same
        // object again under the same channel key.
        NIOEvent mNIOEvent = NIOSocketInjector.mNIOEventMap.get(sc);
        if (mNIOEvent != null) {
            mNIOEvent.socketID = socketEvent.sockID;
            mNIOEvent.address = remote;
            NIOSocketInjector.mNIOEventMap.remove(sc);
            NIOSocketInjector.mNIOEventMap.put(sc, mNIOEvent);
        }
    }

    /**
     * 初始化接受数据流量
     */
    public static void initRecData(SocketChannel sc, MSocketEvent socketEvent, NIOEvent mNIOEvent) {
        // Adds this read's duration and byte count to the channel's running totals, then copies
        // the totals into the record, so each receive record carries both per-call and cumulative
        // values. For example, reads of 100 and then 50 bytes produce recDataTotalNum values of
        // 100 and then 150.
        mNIOEvent.recDataTotalTimeMilli += socketEvent.recDataTimeMilli;
        mNIOEvent.recDataTotalNum += socketEvent.recDataNum;
        socketEvent.recDataTotalNum = mNIOEvent.recDataTotalNum;
        socketEvent.recDataTotalTimeMilli = mNIOEvent.recDataTotalTimeMilli;
        NIOSocketInjector.mNIOEventMap.put(sc, mNIOEvent);
    }

    /**
     * 初始化发送数据流量
     */
    public static void initSendData(SocketChannel sc, MSocketEvent socketEvent, NIOEvent mNIOEvent) {
        // Send-side counterpart of initRecData. For example, writes of 200 and then 300 bytes
        // produce sendDataTotalNum values of 200 and then 500, and each record gets the total as
        // it stands after its own write.
        mNIOEvent.sendDataTotalTimeMilli += socketEvent.sendDataTimeMilli;
        mNIOEvent.sendDataTotalNum += socketEvent.sendDataNum;
        socketEvent.sendDataTotalNum = mNIOEvent.sendDataTotalNum;
        socketEvent.sendDataTotalTimeMilli = mNIOEvent.sendDataTotalTimeMilli;
        NIOSocketInjector.mNIOEventMap.put(sc, mNIOEvent);
    }

    /**
     * Registers the new channel with needConnect true but sets no socketID here, so its reads and
     * writes are recorded only after a traced connect() assigns one. No record is written for the
     * open itself.
     */
    public static SocketChannel open() throws IOException {
        SocketChannel sc=null;
        if (MobileDispatcher.isInitFinished() && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenSocket) {
            // The catch only rethrows; if the open fails, the put below is never reached, so no
            // map entry is left behind.
            try {
                 sc = SocketChannel.open();
            } catch (IOException e) {
                throw e;
            }
            NIOEvent mNIOEvent = new NIOEvent();
            mNIOEvent.needConnect = true;
            mNIOEventMap.put(sc, mNIOEvent);
            return sc;
        } else
            return SocketChannel.open();
    }

    /**
     * Exception stack string
     */
    public static String printStackTrace(Exception e) {
    	// Joins the exception's toString and each of its stack frames into one line, with "||"
    	// after every part, e.g. "java.net.ConnectException: refused|| at a.B.c(B.java:10)||".
    	// Only the top exception's frames are included, not those of its causes.
    	StringBuffer buff = new StringBuffer();  
    
    	StackTraceElement[] trace = e.getStackTrace();
    	buff.append(e.toString() + "||");  
    	for (int i = 0; i < trace.length; i++)  
    	buff.append(" at " + trace[i].toString() + "||");  
    	return buff.toString();  
    }

    /**
     * Only a positive count is recorded. A result of 0, such as when no data is ready on a
     * non-blocking channel, or -1 at end of stream returns without a record and leaves the running
     * totals unchanged.
     */
    public static int read(SocketChannel sc, ByteBuffer byteBuffer) throws IOException {
        if (MobileDispatcher.isInitFinished() && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenSocket) {
            NIOEvent mNIOEvent = mNIOEventMap.get(sc);
            if (mNIOEvent != null && !mNIOEvent.socketID.equals("")) {
                MSocketEvent socketEvent = new MSocketEvent();
                socketEvent.sockID = mNIOEvent.socketID;
                socketEvent.socketStatus = "3";
                socketEvent.clientIP = (sc.socket().getLocalAddress().toString()).replace("/", "");
                socketEvent.serverIP = sc.socket().getInetAddress().getHostAddress().toString();
                socketEvent.serverPort = sc.socket().getPort();
                // The start time is wall clock from IxnodorTimer, while the duration below comes
                // from the nanoTime difference, so a clock change cannot distort the measured
                // time.
                socketEvent.recStartTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
                int dataCount = 0;
                long startNanoTime = System.nanoTime();
                try {
                    dataCount = sc.read(byteBuffer);
                    if(dataCount > 0){
                        long endNanoTime = System.nanoTime();
                    	CLog.i("SocketChannel Read Data Count : " + dataCount + "B");
                        socketEvent.recDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, endNanoTime);
                        socketEvent.recDataNum = dataCount;
                        // initRecData must run before dbinsert, because it fills the record's
                        // total fields that the receive serializer writes out.
                        initRecData(sc, socketEvent, mNIOEvent);
                        MobileDispatcher.dbinsert(socketEvent.toStringReceData(), "nest_socket", socketEvent, 2);
                    }
                } catch (IOException e) {
                    socketEvent.recDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                    socketClientError(socketEvent, e);
                    throw e;
                } catch (RuntimeException e) {
                    socketEvent.recDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                    socketClientError(socketEvent, e);
                    throw e;
                }
                return dataCount;
            } else
                return sc.read(byteBuffer);
        } else
            return sc.read(byteBuffer);
    }

    /**
     * Checks the tracing gate again, fills the error code and stack text, and then picks the
     * serializer and record type from socketStatus: "1" uses connecting with type 1, "2" uses send
     * with type 3, "3" uses receive with type 2, and "4" uses disconnected with type 4. Any other
     * status leaves the event unrecorded. Send and receive errors report 0 bytes.
     */
    public static void socketClientError(MSocketEvent socketEvent, Exception e) {
        if (MobileDispatcher.isInitFinished() && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenSocket) {
            if (socketEvent != null) {
                socketErrorEnum(socketEvent, e);
                if (socketEvent.socketStatus.equals("1")) {
                    MobileDispatcher.dbinsert(socketEvent.toStringConnecting(), "nest_socket", socketEvent, 1);
                } else if (socketEvent.socketStatus.equals("2")) {
                    socketEvent.sendDataNum = 0;
                    MobileDispatcher.dbinsert(socketEvent.toStringSendData(), "nest_socket", socketEvent, 3);
                } else if (socketEvent.socketStatus.equals("3")) {
                    socketEvent.recDataNum = 0;
                    MobileDispatcher.dbinsert(socketEvent.toStringReceData(), "nest_socket", socketEvent, 2);
                } else if (socketEvent.socketStatus.equals("4")) {
                    MobileDispatcher.dbinsert(socketEvent.toStringDisconnected(), "nest_socket", socketEvent, 4);
                }
            }
        }
    }

    /**
     * Sets errorCode from the first matching exception type, so the order of the tests matters.
     * ConnectException and NoRouteToHostException extend SocketException, so they must be tested
     * before the SocketException branch or they would get 20000. ClosedByInterruptException, a
     * subclass of ClosedChannelException, lands in the 10058 branch. Any type not listed,
     * including most runtime exceptions, falls through to 20001.
     */
    public static MSocketEvent socketErrorEnum(MSocketEvent socketEvent, Exception e) {
        if ((e instanceof UnknownHostException) || (e instanceof UnresolvedAddressException) || (e instanceof UnsupportedAddressTypeException)) {
            socketEvent.errorCode = 10014;

        } else if (e instanceof ProtocolException) {
            socketEvent.errorCode = 10041;

        } else if ((e instanceof ConnectException) || (e instanceof NoRouteToHostException)) {
            socketEvent.errorCode = 10050;

        } else if (e instanceof NotYetConnectedException) {
            socketEvent.errorCode = 10057;

        } else if (e instanceof ClosedChannelException) {
            socketEvent.errorCode = 10058;

        } else if (e instanceof SocketTimeoutException) {
            socketEvent.errorCode = 10060;

        } else if (e instanceof SocketException) {
            socketEvent.errorCode = 20000;

        } else {
            socketEvent.errorCode = 20001;
        }
        // The full stack text is stored next to the code, so each error record keeps where the
        // failure was thrown.
        socketEvent.exceptionInfo = printStackTrace(e);
        return socketEvent;
    }

    /**
     * Same flow as read(), but the record has status "2" and uses the send fields. A write that
     * returns 0, such as one on a non-blocking channel whose send buffer is full, produces no
     * record and leaves the totals unchanged.
     */
    public static int write(SocketChannel sc, ByteBuffer byteBuffer) throws IOException {
        if (MobileDispatcher.isInitFinished() && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenSocket) {
            NIOEvent mNIOEvent = mNIOEventMap.get(sc);
            if (mNIOEvent != null && !mNIOEvent.socketID.equals("")) {
                MSocketEvent socketEvent = new MSocketEvent();
                socketEvent.sockID = mNIOEvent.socketID;
                socketEvent.socketStatus = "2";
                socketEvent.clientIP = (sc.socket().getLocalAddress().toString()).replace("/", "");
                socketEvent.serverIP = sc.socket().getInetAddress().getHostAddress().toString();
                socketEvent.serverPort = sc.socket().getPort();
                socketEvent.sendStartTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
                int dataCount = 0;
                long startNanoTime = System.nanoTime();
                try {
                    dataCount = sc.write(byteBuffer);
                    if(dataCount > 0){
                        long endNanoTime = System.nanoTime();
                    	CLog.i("SocketChannel Send Data Count : " + dataCount + "B");
                        socketEvent.sendDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, endNanoTime);
                        socketEvent.sendDataNum = dataCount;
                        // The totals must be updated before the insert, so the send record carries
                        // the cumulative values including this write.
                        initSendData(sc, socketEvent, mNIOEvent);
                        MobileDispatcher.dbinsert(socketEvent.toStringSendData(), "nest_socket", socketEvent, 3);
                    }
                } catch (IOException e) {
                    socketEvent.sendDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                    socketClientError(socketEvent, e);
                    throw e;
                } catch (RuntimeException e) {
                    socketEvent.sendDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                    socketClientError(socketEvent, e);
                    throw e;
                }
                return dataCount;
            } else
                return sc.write(byteBuffer);
        } else
            return sc.write(byteBuffer);
    }

    /**
     * Opens and connects in one call, so the connecting record is built before any channel exists,
     * which is why initConnectingEvent gets a null channel. The channel is registered only after a
     * successful connect, with needConnect false so a later connect() on it is not traced again.
     */
    public static SocketChannel open(SocketAddress remote) throws IOException {
        if (MobileDispatcher.isInitFinished() && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenSocket) {
            MSocketEvent socketEvent = new MSocketEvent();
            socketEvent.sockID = StringUtil.getUniqueID();
            initConnectingEvent(null, remote, socketEvent);
            SocketChannel sc = null;
            long startNanoTime = System.nanoTime();
            try {
                sc = SocketChannel.open(remote);
                socketEvent.mConnectDurationTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
            } catch (IOException e) {
                socketEvent.mConnectDurationTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                socketClientError(socketEvent, e);
                throw e;
            } catch (RuntimeException e) {
                socketEvent.mConnectDurationTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                socketClientError(socketEvent, e);
                throw e;
            }
            // The connecting record is written only after SocketChannel.open(remote) succeeds; a
            // failure is recorded through socketClientError with the measured duration and then
            // rethrown.
            MobileDispatcher.dbinsert(socketEvent.toStringConnecting(), "nest_socket", socketEvent, 1);
            NIOEvent mNIOEvent = new NIOEvent();
            mNIOEvent.needConnect = false;
            mNIOEventMap.put(sc, mNIOEvent);
            return sc;
        } else
            return SocketChannel.open(remote);
    }

    /**
     * Scattering-read version of read(): offset and length are passed straight to the channel, and
     * the long byte count across the chosen buffers goes into recDataNum and the running totals.
     */
    public static long read(SocketChannel sc, ByteBuffer[] byteBuffer, int offset,
                            int length) throws IOException {

        if (MobileDispatcher.isInitFinished() && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenSocket) {
            NIOEvent mNIOEvent = mNIOEventMap.get(sc);
            if (mNIOEvent != null && !mNIOEvent.socketID.equals("")) {
                MSocketEvent socketEvent = new MSocketEvent();
                socketEvent.sockID = mNIOEvent.socketID;
                socketEvent.socketStatus = "3";
                socketEvent.clientIP = (sc.socket().getLocalAddress().toString()).replace("/", "");
                socketEvent.serverIP = sc.socket().getInetAddress().getHostAddress().toString();
                socketEvent.serverPort = sc.socket().getPort();
                socketEvent.recStartTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
                long dataCount = 0;
                long startNanoTime = System.nanoTime();
                try {
                    dataCount = sc.read(byteBuffer, offset, length);
                    if(dataCount > 0){
                        long endNanoTime = System.nanoTime();
                    	CLog.i("SocketChannel Read Data Count : " + dataCount + "B");
                        socketEvent.recDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, endNanoTime);
                        socketEvent.recDataNum = dataCount;
                        initRecData(sc, socketEvent, mNIOEvent);
                        MobileDispatcher.dbinsert(socketEvent.toStringReceData(), "nest_socket", socketEvent, 2);
                    }
                } catch (IOException e) {
                    socketEvent.recDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                    socketClientError(socketEvent, e);
                    throw e;
                } catch (RuntimeException e) {
                    socketEvent.recDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                    socketClientError(socketEvent, e);
                    throw e;
                }
                return dataCount;
            } else
                return sc.read(byteBuffer, offset, length);
        } else
            return sc.read(byteBuffer, offset, length);
    }

    /**
     * Gathering write over the whole buffer array. Because it is a synchronized static method, it
     * locks the class, so it and the other synchronized methods here, including the blocking
     * channel call, run one at a time across threads.
     */
    public static synchronized long write(SocketChannel sc, ByteBuffer[] byteBuffer) throws IOException {
        if (MobileDispatcher.isInitFinished() && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenSocket) {
            NIOEvent mNIOEvent = mNIOEventMap.get(sc);
            if (mNIOEvent != null && !mNIOEvent.socketID.equals("")) {
                MSocketEvent socketEvent = new MSocketEvent();
                socketEvent.sockID = mNIOEvent.socketID;
                socketEvent.socketStatus = "2";
                socketEvent.clientIP = (sc.socket().getLocalAddress().toString()).replace("/", "");
                socketEvent.serverIP = sc.socket().getInetAddress().getHostAddress().toString();
                socketEvent.serverPort = sc.socket().getPort();
                socketEvent.sendStartTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
                long dataCount = 0;
                long startNanoTime = System.nanoTime();
                try {
                    dataCount = sc.write(byteBuffer);
                    if(dataCount > 0){
                        long endNanoTime = System.nanoTime();
                    	CLog.i("SocketChannel Send Data Count : " + dataCount + "B");
                        socketEvent.sendDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, endNanoTime);
                        socketEvent.sendDataNum = dataCount;
                        initSendData(sc, socketEvent, mNIOEvent);
                        MobileDispatcher.dbinsert(socketEvent.toStringSendData(), "nest_socket", socketEvent, 3);
                    }
                } catch (IOException e) {
                    socketEvent.sendDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                    socketClientError(socketEvent, e);
                    throw e;
                } catch (RuntimeException e) {
                    socketEvent.sendDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                    socketClientError(socketEvent, e);
                    throw e;
                }
                return dataCount;
            } else
                return sc.write(byteBuffer);
        } else
            return sc.write(byteBuffer);
    }

    /**
     * Scattering read over the whole buffer array, synchronized on the class like the gathering
     * write above. It records only when the combined count across the buffers is positive.
     */
    public static synchronized long read(SocketChannel sc, ByteBuffer[] byteBuffer) throws IOException {
        if (MobileDispatcher.isInitFinished() && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenSocket) {
            NIOEvent mNIOEvent = mNIOEventMap.get(sc);
            if (mNIOEvent != null && !mNIOEvent.socketID.equals("")) {
                MSocketEvent socketEvent = new MSocketEvent();
                socketEvent.sockID = mNIOEvent.socketID;
                socketEvent.socketStatus = "3";
                socketEvent.clientIP = (sc.socket().getLocalAddress().toString()).replace("/", "");
                socketEvent.serverIP = sc.socket().getInetAddress().getHostAddress().toString();
                socketEvent.serverPort = sc.socket().getPort();
                socketEvent.recStartTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
                long dataCount = 0;
                long startNanoTime = System.nanoTime();
                try {
                    dataCount = sc.read(byteBuffer);
                    if(dataCount > 0){
                        long endNanoTime = System.nanoTime();
                    	CLog.i("SocketChannel Read Data Count : " + dataCount + "B");
                        socketEvent.recDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, endNanoTime);
                        socketEvent.recDataNum = dataCount;
                        initRecData(sc, socketEvent, mNIOEvent);
                        MobileDispatcher.dbinsert(socketEvent.toStringReceData(), "nest_socket", socketEvent, 2);
                    }
                } catch (IOException e) {
                    socketEvent.recDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                    socketClientError(socketEvent, e);
                    throw e;
                } catch (RuntimeException e) {
                    socketEvent.recDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                    socketClientError(socketEvent, e);
                    throw e;
                }
                return dataCount;
            } else
                return sc.read(byteBuffer);
        } else
            return sc.read(byteBuffer);
    }
    /**
     * Gathering write over a slice of the buffer array: offset and length go straight to the
     * channel, and the long result feeds sendDataNum and the running send totals in the same way
     * as the single-buffer write.
     */
    public static long write(SocketChannel sc, ByteBuffer[] byteBuffer, int offset,
    		int length,String name,String desc) throws IOException {
        if (MobileDispatcher.isInitFinished() && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenSocket) {
            NIOEvent mNIOEvent = mNIOEventMap.get(sc);
            if (mNIOEvent != null && !mNIOEvent.socketID.equals("")) {
                MSocketEvent socketEvent = new MSocketEvent();
                socketEvent.sockID = mNIOEvent.socketID;
                socketEvent.socketStatus = "2";
                socketEvent.clientIP = (sc.socket().getLocalAddress().toString()).replace("/", "");
                socketEvent.serverIP = sc.socket().getInetAddress().getHostAddress().toString();
                socketEvent.serverPort = sc.socket().getPort();
                socketEvent.sendStartTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
                long dataCount = 0;
                long startNanoTime = System.nanoTime();
                try {
                    dataCount = sc.write(byteBuffer,offset,length);
                    if(dataCount > 0){
                        long endNanoTime = System.nanoTime();
                    	CLog.i("SocketChannel Send Data Count : " + dataCount + "B");
                        socketEvent.sendDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, endNanoTime);
                        socketEvent.sendDataNum = dataCount;
                        initSendData(sc, socketEvent, mNIOEvent);
                        MobileDispatcher.dbinsert(socketEvent.toStringSendData(), "nest_socket", socketEvent, 3);
                    }
                } catch (IOException e) {
                    socketEvent.sendDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                    socketClientError(socketEvent, e);
                    throw e;
                } catch (RuntimeException e) {
                    socketEvent.sendDataTimeMilli = SocketInjector.countDurationNanoToMilli(startNanoTime, System.nanoTime());
                    socketClientError(socketEvent, e);
                    throw e;
                }
                return dataCount;
            } else
                return sc.write(byteBuffer,offset,length);
        } else
            return sc.write(byteBuffer,offset,length);
    }


}
