/*
 * Queues text records and sends them over one TCP connection to the host and port in
 * ConfManager.mrecord, and does so only while isRecord is set. getInstance creates the single
 * instance lazily. When recording is on, the constructor starts a SocketThread that drains the
 * shared synchronized list in insertion order and passes each entry to sendData. initSocket
 * resolves the address and opens the socket on first use. sendData clears the socket, writer and
 * reader after a write error, so the next send reconnects.
 */
package com.ixnodor.agent.app.socket;

import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.conf.MRecordInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * socket 发送类
 */
public class SocketClient {

	private Socket socket = null;
	private InetAddress addr = null;
	private BufferedReader reader = null;
	private PrintWriter writer = null;

	/**
	 * The synchronized wrapper makes each single add, get or remove atomic between addListData
	 * callers and the sender thread. The sender reads index 0 and then removes it, which keeps
	 * first-in-first-out order while it is the only remover.
	 */
	private List<String> lists = Collections.synchronizedList(new ArrayList<String>());

	private SocketClient() {

		if (ConfManager.mrecord.isRecord) {
			Runnable worker = new SocketThread();
			try {
				Thread t = new Thread(worker);
				t.start();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The field is volatile so that, under the double-checked locking below, other threads see a
	 * fully constructed instance.
	 */
	private static volatile SocketClient socketClient = null;

	// 双重检查锁定，只有在 socketClient 为空时，才会进入到 synchronized 块中创建对象
	public static SocketClient getInstance() {
		if (socketClient == null) {
			synchronized (SocketClient.class) {
				if (socketClient == null) {
					socketClient = new SocketClient();
				}
			}
		}
		return socketClient;
	}

	private void initSocket() {
		MRecordInfo mrecord = ConfManager.mrecord;
		if (mrecord.isRecord) {
			if (this.addr == null) {
				try {
					this.addr = InetAddress.getByName(mrecord.server_ip);
				} catch (UnknownHostException e) {
					e.printStackTrace();
					this.addr = null;
				}
			}

			// A connect is tried only if the name resolved. On failure the socket stays null, and
			// every later send or read calls initSocket again and retries.
			if (this.socket == null && this.addr != null) {
				try {
					this.socket = new Socket(this.addr, ConfManager.mrecord.server_port);
				} catch (IOException e) {
					e.printStackTrace();
					this.socket = null;
				}
			}
		}

	}

	public boolean addListData(String s) {

		if (ConfManager.mrecord.isRecord) {
			lists.add(s);
		}
		// Returns false whether or not the string was queued.
		return false;
	}

	public void readData() {
		try {
			initSocket();

			if (this.socket != null && this.reader == null)
				this.reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));

		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	// 发送
	public void sendData(String msg) {
		try {
			initSocket();

			if (this.socket != null) {
				if (this.writer == null) {
					this.writer = new PrintWriter(
							new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream())), true);
				}
				// The writer was built with autoflush, so println pushes each message out at once.
				// PrintWriter swallows IOExceptions, so checkError is how a broken connection
				// shows up here.
				this.writer.println(msg);
				if (this.writer.checkError()) {
					try {
						this.socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Clearing all three fields makes the next initSocket open a fresh socket and
					// the next sendData build a new writer. The sender thread removes the entry
					// after sendData returns, whatever the outcome.
					this.socket = null;
					this.writer = null;
					this.reader = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 线程发送
	class SocketThread implements Runnable {

		public SocketThread() {
		}

		@Override
		public void run() {
			SocketClient.this.initSocket();
			final boolean flag = true;
			// The loop has no exit. When the list is empty or recording is off, it goes round
			// again at once with no wait.
			while (flag) {
				try {
					if (ConfManager.mrecord.isRecord) {
						while (lists.size() > 0) {
							String str = lists.get(0).toString();

							SocketClient.this.sendData(str);

							lists.remove(0);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
