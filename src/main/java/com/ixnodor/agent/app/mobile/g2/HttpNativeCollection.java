/*
 * Runs as a thread that listens on a loopback socket and turns each received message into native
 * network timing data. Each accepted connection is read to end of stream on
 * MobileDispatcher.fixedNativeThreadPool, split on || and, for NET records, parsed into an
 * MHttpNative appended to the shared MobileDispatcher.mHttpNative list under httpNativeLock. Every
 * append also scans that list and drops entries received more than 120 seconds earlier.
 */
package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MHttpNative;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpNativeCollection extends Thread{

    public static final int PORT = 26790;
    public byte[] buffer = new byte[1024];

    /**
     * Hosts whose traffic is not collected; the list is shared by all instances and filled once in
     * the static block below.
     */
    public static List<String> domainFilter = new ArrayList<String>();
    /**
     * Plain substring test against the whole URL, so a listed host appearing anywhere in it, path
     * or query included, causes the record to be skipped.
     */
    public boolean filterDomain(String domain){
        boolean bRst = false;
        for(int i=0;i<domainFilter.size();i++){
            if(domain.contains(domainFilter.get(i))){
                bRst = true;
                break;
            }
        }
        return bRst;
    }

    static {
        // 域名白名单，命中的请求不采集
        domainFilter.add("portal.apm-vendor.example");
        domainFilter.add("data.apm-vendor.example");
        domainFilter.add("data-local.apm-vendor.example");
        domainFilter.add("data-qa.apm-vendor.example");
    }

    public void addOrUpdateHttpNative(String str){
        if(str == null || str.equals("")) return;
        // The separator is escaped because | is regex alternation; an input without || yields one
        // field and is ignored by the length check.
        String[] httpNativeArray = str.split("\\|\\|");
        if(httpNativeArray != null && httpNativeArray.length > 1){
            if(httpNativeArray[0].toString().equals("NET")) handleNETData(httpNativeArray);
            if(httpNativeArray[0].toString().equals("SSL")); //SSL 不处理
        }
    }

    public void handleNETData(String[] httpNativeArray){

        try {
            // A NET record needs at least 15 fields, indices 0 to 14; shorter ones are dropped.
            if(httpNativeArray.length<15) return;
            // Start times arrive as a seconds field and a microseconds field and are combined into
            // milliseconds: 12 and 345678 give 12*1000 + 345678/1000 = 12345. Any field that fails
            // to parse throws into the empty catch below and the record is dropped.
            MHttpNative mn = new MHttpNative();

            // 0 NET/SSL
            // 1 is_https
            int is_https = Integer.parseInt(httpNativeArray[1].toString());
            // 2 url
            mn.url = httpNativeArray[2].toString();

            // 白名单校验
            if(filterDomain(mn.url)){
                return;
            }

            // 3 ip
            mn.ip = httpNativeArray[3].toString();
            // 4 fd
            mn.fd = Integer.parseInt(httpNativeArray[4].toString());
            // 5-6 dns_start
            mn.dnsStartTime = Long.parseLong(httpNativeArray[5].toString())*1000+Long.parseLong(httpNativeArray[6].toString())/1000;
            // 7 dns_dur
            mn.dnsdur = Float.parseFloat(httpNativeArray[7].toString());

            // 8-9 tcp_start
            mn.tcpStartTime = Long.parseLong(httpNativeArray[8].toString())*1000+Long.parseLong(httpNativeArray[9].toString())/1000;
            // 10 tcp_dur
            mn.tcpdur = Float.parseFloat(httpNativeArray[10].toString());
            // SSL start and duration are read only when field 1 equals 1; for plain HTTP they keep
            // the MHttpNative defaults.
            if(is_https == 1){ // https
                // 11-12 ssl_start
                mn.sslStartTime = Long.parseLong(httpNativeArray[11].toString())*1000+Long.parseLong(httpNativeArray[12].toString())/1000;
                // 13 ssl_dur
                mn.ssldur = Float.parseFloat(httpNativeArray[13].toString());
            }
            // 14 firstdur
            mn.firstdur = Float.parseFloat(httpNativeArray[14].toString());

            // Wall-clock receipt time, later compared by scanHttpNative to age the entry out.
            mn.recTime = System.currentTimeMillis();

            CLog.i("MHttpNative Data : "+mn.toString());

            // Appending and pruning share one lock with the other users of the list; Java monitors
            // are reentrant, so scanHttpNative locking again here is allowed.
            synchronized (MobileDispatcher.httpNativeLock) {
                MobileDispatcher.mHttpNative.add(mn);
                scanHttpNative();
            }

        }catch (Exception e){}
    }

    public void handleSSLData(String[] httpNativeArray){

        try {
            if(httpNativeArray.length<4) return;

            synchronized (MobileDispatcher.httpNativeLock) {
                if(MobileDispatcher.mHttpNative.size()>0){

                    // 1 fd
                    int fd = Integer.parseInt(httpNativeArray[1].toString());

                    for(int i=0;i<MobileDispatcher.mHttpNative.size();i++){
                        // Only the first entry with the same file descriptor receives the SSL
                        // timing.
                        if (fd == MobileDispatcher.mHttpNative.get(i).fd) {
                            // 2-3 ssl_start
                            long tmp1 = Long.parseLong(httpNativeArray[2].toString())*1000;
                            // 2-3 ssl_start
                            long tmp2 = Long.parseLong(httpNativeArray[3].toString())/1000;

                            MobileDispatcher.mHttpNative.get(i).sslStartTime = tmp1+tmp2;
                            // 4 ssl_dur
                            MobileDispatcher.mHttpNative.get(i).ssldur = Float.parseFloat(httpNativeArray[4].toString());
                            break;
                        }
                    }
                    scanHttpNative();
                }
            }
        } catch (Exception e){}
    }

    public void scanHttpNative(){
        synchronized (MobileDispatcher.httpNativeLock) {
            try{
                if(MobileDispatcher.mHttpNative.size()>0){
                    for(int i=0;i<MobileDispatcher.mHttpNative.size();i++){
                        // Entries older than 120000 ms are removed; i is stepped back after each
                        // removal so the element that shifted into slot i is still checked.
                        if(System.currentTimeMillis() - MobileDispatcher.mHttpNative.get(i).recTime > 120 * 1000) {
                            MobileDispatcher.mHttpNative.remove(i);
                            --i;
                        }
                    }
                }
            }catch (Exception e){}
        }
    }

    public void  startSocket(final Socket s){
        try{
            Runnable r = new Runnable() {
                public void run() {
                    try {
                        InputStream in = s.getInputStream();
                        StringBuffer input = new StringBuffer();
                        // Reads until end of stream; each chunk is trimmed on its own, so spaces
                        // at chunk edges are lost, and the buffer is refilled with spaces after
                        // every read.
                        int count = in.read(buffer);
                        while (count > 0) {
                            input.append((new String(buffer, 0, count)).trim());
                            Arrays.fill(buffer, (byte) 0x20);
                            count = in.read(buffer);
                        }
                        // An empty or all-blank message is ignored; the socket is still closed in
                        // finally.
                        if (input.toString().trim().equals("")) {
                            return;
                        }

                        String str = input.toString().trim();
                        addOrUpdateHttpNative(str);
                    } catch (IOException e) {
                        CLog.e("startSocket Exception : ", e);
                    } finally {
                        try {
                            s.close();
                        } catch (IOException e) {
                        }
                    }
                }
            };
            // Each connection is handled on the pool rather than on the accepting thread, so
            // accept can continue while a message is read; failures while submitting are
            // swallowed.
            MobileDispatcher.fixedNativeThreadPool.execute(r); //处理Socket数据
        } catch (Exception e){} catch(Error e){}
    }

    public void initSocketServer(){
        java.util.Arrays.fill(buffer, (byte) 0x20);
        try {
            ServerSocket serverSocket = new ServerSocket(PORT, 1,
                    InetAddress.getByName("127.0.0.1"));
            while (true) {
                Socket clientSocket = serverSocket.accept();
                if(clientSocket == null){
                    CLog.d("socket is null now.");
                    break;
                }
                startSocket(clientSocket);
            }
        } catch (IOException e) {
            CLog.e("initSocketServer Exception : ", e);
        } catch(Error e){
            CLog.e("initSocketServer Error : ", e);
        }
    }

    @Override
    public void run() {
        initSocketServer();
    }
}
