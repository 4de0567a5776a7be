/*
 * Discovers network printers by broadcasting UDP search requests and collecting the replies, and
 * can broadcast a settings command back to them. The search methods build one BroadcastThread per
 * interface selected in the type bits, while the set method queues repeated SenderCallable tasks.
 * Every method runs its tasks with invokeAll under the caller's timeout, then shuts the pool down
 * and waits for it to end. Broadcast tasks share one reply list, guarded by locking the list
 * itself, and search and searchNetworkPrinter read it through snapshot. Results come back as an
 * address set, the reply list itself or a comma-joined JSON string.
 */
package com.bixolon.commonlib.connectivity.searcher;

import com.bixolon.commonlib.log.LogService;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkSearcher {
	private final static String TAG = "NetworkSearcher";

	/**
	 * Bit flags that callers may OR together, e.g. 0x03 selects both searches; the same values
	 * also pick the request string and the reply parser.
	 */
	public final static byte SEARCH_WIFI = 0x01;	/**< Search for NetworkPrinter which connected to Wi-Fi Network */
	public final static byte SEARCH_ETHERNET = 0x02;	/**< Search for NetworkPrinter which connected to Ethernet Network(Network Module) */

	/**
	 * Pause between repeated set broadcasts in SenderCallable.
	 */
	private final static int SLEEP_TIME = 500; //ms
	/**
	 * Number of sender tasks queued per selected interface by sendSetNetWorkPrintersCmd.
	 */
	private final static int SET_BROADCAST_REPEAT_TIME = 5;

	/**
	 * Each pair is the local port bound to receive replies and the remote port the broadcast is
	 * sent to.
	 */
	private final static int WIRELESS_LOCAL_PORT = 9000;
	private final static int WIRELESS_REMOTE_PORT = 3337;
	private final static int WIRED_LOCAL_PORT = 48780;
	private final static int WIRED_REMOTE_PORT = 48781;

	private final static String WIRELESS_SEARCH_REQUEST = "__[I_F]__[PRT_REG]";
	/**
	 * Matches the header text that SearchResponse.parserWiFi checks.
	 */
	private final static String WIRELESS_SEARCH_RESPONSE = "__[I_F]__[REG_RSP]";
	private final static String WIRED_SEARCH_REQUEST = "FIND";
	private final static String WIRED_SEARCH_RESPONSE = "IMIN";

	private final static String WIRED_SET_REQUEST = "SETT";
	private final static String WIRELESS_SET_REQUEST = "__[I_F]__[PRT_SET]";

	/**
	 * Returns the distinct IP addresses that answered; a timeout of zero or less becomes 5000 ms.
	 * The same timeout bounds each task's own loop and invokeAll, so a task still in its last
	 * one-second receive wait can be cancelled, which is only logged. Ports and inactivity times
	 * go to BXLNetwork beside the addresses. With neither bit set no task runs and an empty set is
	 * returned.
	 */
	public Set<CharSequence> search(int timeout, byte searchType) throws SocketException, InterruptedException {
		List<SearchResponse> searchResponseList = new LinkedList<>();

		List<Callable<Void>> tasks = new LinkedList<>();
		byte[] response = WIRED_SEARCH_RESPONSE.getBytes();
		boolean termination = false;

		if(timeout <= 0){
			timeout = 5000;
		}
		
		if((searchType & SEARCH_ETHERNET) == SEARCH_ETHERNET){
			// Both tasks get the same list, so replies from the two interfaces end up in one
			// collection.
			tasks.add(new BroadcastThread("0.0.0.0", WIRED_LOCAL_PORT, "255.255.255.255", WIRED_REMOTE_PORT, timeout, 2, response, searchResponseList));
		}
		
		if((searchType & SEARCH_WIFI) == SEARCH_WIFI){
			response = WIRELESS_SEARCH_RESPONSE.getBytes();
			tasks.add(new BroadcastThread("0.0.0.0", WIRELESS_LOCAL_PORT, "255.255.255.255", WIRELESS_REMOTE_PORT, timeout, 1, response, searchResponseList));
		}

		final ExecutorService threadPool = Executors.newCachedThreadPool();
		Set<CharSequence> searchedAddress = new HashSet<>();

		try {
			List<Future<Void>> futures = threadPool.invokeAll(tasks, timeout, TimeUnit.MILLISECONDS);

			for (Future<Void> future : futures) {
				try {
					future.get();
				} catch (CancellationException | ExecutionException e) {
					LogService.LogW(2, TAG, e.toString());
				}
			}
			// Copying under the list's lock gives a stable list even if a cancelled task is still
			// adding replies.
			searchResponseList = snapshot(searchResponseList);

			
			// Parallel arrays indexed by cnt and filled only for addresses seen for the first
			// time; slots past cnt would stay 0.
			int[] searchedPort = new int[searchResponseList.size()];
			int[] searchedInactivityTime = new int[searchResponseList.size()];
			
			int cnt = 0;
			
			for (SearchResponse actualSearchResponse : searchResponseList) {
				if(searchedAddress.add(actualSearchResponse.getIpAddress())){
					searchedPort[cnt] = actualSearchResponse.getPort();
					searchedInactivityTime[cnt++] = actualSearchResponse.getInactivityTime();
				}
			}
			BXLNetwork.setSearchedAddress(searchedAddress);
			BXLNetwork.setSearchedPort(searchedPort);
			BXLNetwork.setSearchedInactivityTime(searchedInactivityTime);
			
		} finally {
			// shutdown lets running tasks finish; the loop waits in timeout-sized steps until they
			// have, and stops early only when interrupted.
			threadPool.shutdown();
			while(!termination){
				try {
					termination = threadPool.awaitTermination(timeout, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					LogService.LogW(2, TAG, e.getMessage());
					break;
				}
			}
		}

		return Collections.unmodifiableSet(searchedAddress);
	}
	
	/**
	 * No default is applied here, so timeout goes to invokeAll as given; when it expires the
	 * looping senders are cancelled, which interrupts them and ends their send loop. For Wi-Fi the
	 * payload is the 18-byte set header plus the 93 bytes from getWirelessInfoToByteBuffer, 111
	 * bytes in all, the same layout parserWiFi reads after its own header.
	 */
	public void sendSetNetWorkPrintersCmd(int timeout, byte setType, final SearchResponse searchResponse) throws SocketException, InterruptedException {

		List<Callable<Void>> tasks = new LinkedList<>();
		boolean termination = false;

		if((setType & SEARCH_ETHERNET) == SEARCH_ETHERNET){
			// Sockets are bound before the pool starts, so a local port already in use throws
			// SocketException out of this method.
			DatagramSocket socket = new DatagramSocket(WIRED_LOCAL_PORT);

			// All five tasks use this one socket, each repeating its send every SLEEP_TIME ms.
			for(int i = 0; i < SET_BROADCAST_REPEAT_TIME; i++) {
				tasks.add(new SenderCallable(socket, WIRED_SET_REQUEST.getBytes(), WIRED_REMOTE_PORT)); //setNetworkPrinters
			}
		}

		if((setType & SEARCH_WIFI) == SEARCH_WIFI){
			DatagramSocket socket = new DatagramSocket(WIRELESS_LOCAL_PORT);
			
			int mLength = WIRELESS_SET_REQUEST.getBytes().length + searchResponse.getWirelessInfoToByteBuffer().capacity();
			ByteBuffer mSetWirelessCommandBuf = ByteBuffer.allocate(mLength);
			mSetWirelessCommandBuf.put(WIRELESS_SET_REQUEST.getBytes(), 0, WIRELESS_SET_REQUEST.getBytes().length);
			// capacity() and array() are used because the info buffer's position sits at its end
			// after filling.
			mSetWirelessCommandBuf.put(searchResponse.getWirelessInfoToByteBuffer().array(), 0, searchResponse.getWirelessInfoToByteBuffer().capacity());
			for(int i = 0; i < SET_BROADCAST_REPEAT_TIME; i++) {
				tasks.add(new SenderCallable(socket, mSetWirelessCommandBuf.array(), WIRELESS_REMOTE_PORT));
			}
		}

		final ExecutorService threadPool = Executors.newCachedThreadPool();
		try {
			List<Future<Void>> futures = threadPool.invokeAll(tasks, timeout, TimeUnit.MILLISECONDS);

			for (Future<Void> future : futures) {
				try {
					future.get();
				} catch (CancellationException | ExecutionException e) {
					LogService.LogE(2, TAG, e.toString());
				}
			}

		} finally {
			threadPool.shutdown();
			while(!termination){
				try {
					termination = threadPool.awaitTermination(timeout, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					LogService.LogE(2, TAG, e.getMessage());
					break;
				}
			}
		}
	}

	/**
	 * Runs only the Wi-Fi broadcast and returns the shared reply list itself, not a copy, once the
	 * pool has ended or the wait was interrupted.
	 */
	public List<SearchResponse> searchWirelessPrinter(int timeout) throws SocketException, InterruptedException {
		List<SearchResponse> searchResponseList = new LinkedList<>();
		List<Callable<Void>> tasks = new LinkedList<>();
		byte[] response = WIRELESS_SEARCH_RESPONSE.getBytes();

		boolean termination = false;

		if(timeout <= 0)
			timeout = 5000;

		tasks.add(new NetworkSearcher.BroadcastThread("0.0.0.0", WIRELESS_LOCAL_PORT, "255.255.255.255", WIRELESS_REMOTE_PORT, timeout, 1, response, searchResponseList));

		final ExecutorService threadPool = Executors.newCachedThreadPool();
		try {
			List<Future<Void>> futures = threadPool.invokeAll(tasks, timeout, TimeUnit.MILLISECONDS);

			for (Future<?> future : futures) {
				try {
					future.get();
				} catch (CancellationException | ExecutionException e) {
					LogService.LogE(2, TAG, e.toString());
				}
			}
		} finally {
			threadPool.shutdown();
			while(!termination){
				try {
					termination = threadPool.awaitTermination(timeout, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					LogService.LogE(2, TAG, e.getMessage());
					break;
				}
			}
		}

		return searchResponseList;
	}
	
	/**
	 * Same search as search(), but each reply becomes a JSON object with MAC, IP, port as a string
	 * and system name. Objects are joined by commas with no surrounding brackets, e.g.
	 * {...},{...}; an empty string means nobody answered.
	 */
	public String searchNetworkPrinter(int timeout, byte searchType) throws SocketException, InterruptedException {
		String jsonPrinterList = "";
		List<SearchResponse> searchResponseList = new LinkedList<>();
		
		List<Callable<Void>> tasks = new LinkedList<>();
		byte[] response = WIRED_SEARCH_RESPONSE.getBytes();
		boolean termination = false;

		if(timeout <= 0){
			timeout = 5000;
		}
		
		if((searchType & SEARCH_ETHERNET) == SEARCH_ETHERNET){
			tasks.add(new BroadcastThread("0.0.0.0", WIRED_LOCAL_PORT, "255.255.255.255", WIRED_REMOTE_PORT, timeout, 2, response, searchResponseList));
		}
		
		if((searchType & SEARCH_WIFI) == SEARCH_WIFI){
			response = WIRELESS_SEARCH_RESPONSE.getBytes();
			tasks.add(new BroadcastThread("0.0.0.0", WIRELESS_LOCAL_PORT, "255.255.255.255", WIRELESS_REMOTE_PORT, timeout, 1, response, searchResponseList));
		}
		
		final ExecutorService threadPool = Executors.newCachedThreadPool();
		try {
			List<Future<Void>> futures = threadPool.invokeAll(tasks, timeout, TimeUnit.MILLISECONDS);

			JSONObject returnObj = new JSONObject();
			
			for (Future<?> future : futures) {
				try {
					future.get();
				} catch (CancellationException | ExecutionException e) {
					LogService.LogE(2, TAG, e.toString());
				}
			}
			
			searchResponseList = snapshot(searchResponseList);
			for(int cnt = 0; cnt < searchResponseList.size(); cnt++){
				try {
					returnObj = new JSONObject();
					SearchResponse actualSearchResponse = searchResponseList.get(cnt);
					returnObj.put("macAddress", actualSearchResponse.getMacAddress());
					returnObj.put("address", actualSearchResponse.getIpAddress());
					// getPort is a signed short, so bytes 0x23 0x8C give "9100" while a port above
					// 32767 prints negative.
					returnObj.put("portNumber", Short.toString(actualSearchResponse.getPort()));
					returnObj.put("systemName", actualSearchResponse.getSystemName());
					
					String eachPrinterInfo = returnObj.toString();
					
					// Skips an object whose exact text already appears, so two replies with
					// identical fields yield one entry.
					if(jsonPrinterList.indexOf(eachPrinterInfo) == -1) {
						if(jsonPrinterList.length() > 0) {
							jsonPrinterList += ",";
						}
						
						jsonPrinterList += eachPrinterInfo;
					}
					
				} catch (JSONException e) {
					// A failing entry is skipped and the remaining replies are still added.
					e.printStackTrace();
				} 
			}
		} finally {
			threadPool.shutdown();
			while(!termination){
				try {
					termination = threadPool.awaitTermination(timeout, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					LogService.LogE(2, TAG, e.getMessage());
					break;
				}
			}
		}
		
		return jsonPrinterList;
	}

	/**
	 * Copies under the same lock BroadcastThread holds when appending, so the copy never sees a
	 * half-done add and iterating it cannot throw ConcurrentModificationException.
	 */
	private static List<SearchResponse> snapshot(List<SearchResponse> list) {
		synchronized (list) {
			return new ArrayList<>(list);
		}
	}

	/**
	 * Sends one datagram to the broadcast address every SLEEP_TIME ms until its thread is
	 * interrupted, as happens when invokeAll times out and cancels it; the socket is closed on the
	 * way out.
	 */
	private class SenderCallable implements Callable<Void> {
		final DatagramSocket socket;
		final byte[] data;
		final int remotePort;

		public SenderCallable(DatagramSocket socket, byte[] data, int remotePort) {
			this.socket = socket;
			this.data = data;
			this.remotePort = remotePort;
		}

		@Override
		public Void call() throws Exception {
			socket.setBroadcast(true);

			DatagramPacket sendPacket = new DatagramPacket(data, data.length,
					InetAddress.getByName("255.255.255.255"), remotePort);
			try {
				while (!Thread.currentThread().isInterrupted()) {
					socket.send(sendPacket);
					Thread.sleep(SLEEP_TIME);
				}
			} finally {
				socket.close();
			}

			return null;
		}
	}

	/**
	 * Loops on receive until interrupted or until one wait exceeds timeout, which ends call with
	 * SocketTimeoutException; the socket is closed either way.
	 */
	private class ReceiverCallable implements Callable<Void> {
		final DatagramSocket socket;
		final byte[] searchResponse;
		final int timeout;
		final List<SearchResponse> searchResponseList;

		public ReceiverCallable(DatagramSocket socket, byte[] searchResponse, int timeout, List<SearchResponse> searchResponseList) {
			this.socket = socket;
			this.searchResponse = searchResponse;
			this.timeout = timeout;
			this.searchResponseList = searchResponseList;
		}

		@Override
		public Void call() throws Exception {
			socket.setSoTimeout(timeout);
			try {
				while (!Thread.currentThread().isInterrupted()) {
					byte buffer[] = new byte[1024];
					DatagramPacket receivePacket = new DatagramPacket(buffer, buffer.length);
					socket.receive(receivePacket);

					SearchResponse devInfo = new SearchResponse();
					boolean isContain = false;
					
					for(SearchResponse actualSearchResponse : searchResponseList){
						if(actualSearchResponse.getIpAddress().equals(devInfo.getIpAddress())){
							isContain = true;
							break;
						}
					}
					
					if(!isContain) {
						searchResponseList.add(devInfo);
						LogService.LogD(2, TAG, "SearchResponse: " + devInfo.getIpAddress() + ":" + devInfo.getPort());
					}
				}
			} finally {
				socket.close();
			}

			return null;
		}
	}

	/**
	 * One search on one interface: binds localPort, then for timeout ms alternates sending the
	 * request to remoteIp:remotePort and waiting up to one second for a reply. searchType 1
	 * selects the Wi-Fi request and parser, 2 the wired ones; any other value sends the Wi-Fi
	 * request but parses nothing. Every exception is caught and printed, so call returns null and
	 * its Future reports no failure.
	 */
	public class BroadcastThread implements Callable<Void> {
		private final String localIp;
		private final int localPort;
		private final String remoteIp;
		private final int remotePort;
		private final int timeout;
		private final int searchType;
		byte[] searchResponse;
		List<SearchResponse> searchResponseList;

		public BroadcastThread(String localIp, int localPort, String remoteIp, int remotePort, int timeout, int searchType, byte[] searchResponse, List<SearchResponse> searchResponseList) {
			this.localIp = localIp;
			this.localPort = localPort;
			this.remoteIp = remoteIp;
			this.remotePort = remotePort;
			this.timeout = timeout;
			this.searchType = searchType;
			this.searchResponse = searchResponse;
			this.searchResponseList = searchResponseList;
		}

		@Override
		public Void call() throws Exception {
			int DEFAULT_TIMEOUT = 1000;

			long startTime = 0;
			long elapsedTime = 0;

			DatagramSocket localSocket = null;

			try
			{
				localSocket = new DatagramSocket(this.localPort);
				localSocket.setBroadcast(true);

				if (!localSocket.getReuseAddress()) {
					localSocket.setReuseAddress(true);
				}

				// With no answers each pass costs about one second, so a 5000 ms timeout sends
				// about five requests; each reply ends a pass early and the request is sent again.
				localSocket.setSoTimeout(DEFAULT_TIMEOUT);

				String requestCommand = WIRELESS_SEARCH_REQUEST;

				if (searchType == SEARCH_ETHERNET) {
					requestCommand = WIRED_SEARCH_REQUEST;
				}

				byte receiveBuf[] = new byte[1024];
				DatagramPacket sendPacket = new DatagramPacket(requestCommand.getBytes(), requestCommand.length(), InetAddress.getByName(this.remoteIp), this.remotePort);

				startTime = System.currentTimeMillis();

				do {
					localSocket.send(sendPacket);

					try {
						DatagramPacket receivePacket = new DatagramPacket(receiveBuf, receiveBuf.length);
						localSocket.receive(receivePacket);

						int nByteReceived = receivePacket.getLength();

						if (nByteReceived > 0) {
							String tempResponse = (searchType == SEARCH_WIFI) ? "WI-FI" : "ETHERNET";
							LogService.LogD(2, TAG, "RecvPacket : " + tempResponse);

							byte[] response = new byte[nByteReceived];
							// Copies only the received bytes so the parser's length checks see the
							// datagram size, not the 1024-byte buffer.
							System.arraycopy(receivePacket.getData(), receivePacket.getOffset(), response, 0, nByteReceived);

							SearchResponse devInfo = new SearchResponse();

							if(devInfo.parser(response, searchType)){
								// This lock matches snapshot and the other interface's task, which
								// share the list.
								synchronized (searchResponseList) {
									boolean isContain = false;

									for(SearchResponse actualSearchResponse : searchResponseList){
										if(actualSearchResponse.getIpAddress().equals(devInfo.getIpAddress())){
											isContain = true;
											break;
										}
									}

									if(!isContain) {
										searchResponseList.add(devInfo);
										LogService.LogD(2, TAG, "SearchResponse: " + devInfo.getIpAddress() + ":" + devInfo.getPort());
									}
								}
							}
						}
					} catch(SocketTimeoutException e) {
						// no answer within the receive timeout; send the request again
					}

					// The exit check comes after the receive, so the last pass can overrun timeout
					// by up to the one-second wait.
					elapsedTime = System.currentTimeMillis();
				} while ((elapsedTime - startTime) < this.timeout);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				if(localSocket != null){
					localSocket.disconnect();
					localSocket.close();
				}
			 }

			LogService.LogD(2, TAG, "BroadcastThread END("+searchType+") : "+(elapsedTime - startTime));

			return null;

		}
	}
}
