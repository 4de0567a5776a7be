/*
 * Decodes one printer's reply to a search broadcast into fixed-size fields and re-encodes them for
 * the settings command. parser picks the Wi-Fi or wired layout; each checks a text header, then
 * copies fields in order, advancing an index by each field's size. Getters format the raw bytes as
 * dotted decimal addresses, a colon-separated hex MAC and big-endian shorts. The two setters and
 * getWirelessInfoToByteBuffer let a caller edit a parsed reply and send it back.
 */
package com.bixolon.commonlib.connectivity.searcher;

import com.bixolon.commonlib.log.LogService;

import java.nio.ByteBuffer;
import java.util.Formatter;

public final class SearchResponse {
	private final String TAG = "SearchResponse";
	/**
	 * Allocated only by the parsers, so getResponse and toString need a parse first.
	 */
	private ByteBuffer response;
	private ByteBuffer macAddress;
	private ByteBuffer ipAddress;
	private ByteBuffer subnetMask;
	private ByteBuffer gateway;
	private  ByteBuffer port;
	private byte baudrate;
	private ByteBuffer version;
	private byte dhcp;
	/**
	 * Skipped by parserWiFi, so it keeps its zero bytes and getWirelessInfoToByteBuffer writes
	 * them out as such.
	 */
	private ByteBuffer mask;
	private ByteBuffer inactivityTime;
	private byte https;
	private ByteBuffer systemName;

	/**
	 * These sizes define the wire layouts: the parsers advance by each capacity, so changing one
	 * shifts every later field.
	 */
	public SearchResponse(){
		macAddress = ByteBuffer.allocate(6);
		ipAddress = ByteBuffer.allocate(4);
		subnetMask = ByteBuffer.allocate(4);
		gateway = ByteBuffer.allocate(4);
		port = ByteBuffer.allocate(2);
		version = ByteBuffer.allocate(2);
		inactivityTime = ByteBuffer.allocate(2);
		mask = ByteBuffer.allocate(2);
		systemName = ByteBuffer.allocate(64);
	}

	/**
	 * True only if the header matched and all fields were copied; an unknown searchType gives
	 * false.
	 */
	public boolean parser(byte []response, int searchType){
		if(searchType == NetworkSearcher.SEARCH_WIFI)
			return parserWiFi(response);
		else if(searchType == NetworkSearcher.SEARCH_ETHERNET)
			return parserEthernet(response);
		else
			return false;
	}

	/**
	 * Offsets: header 0-17, MAC 18-23, IP 24-27, subnet 28-31, gateway 32-35, port 36-37, baud 38,
	 * version 39-40, DHCP 41, inactivity 42-43, HTTPS 44, mask 45-46 (skipped), system name
	 * 47-110; 111 bytes is the shortest reply that holds all of them.
	 */
	private boolean parserWiFi(byte []response){
		boolean result = false;

		if(response == null || response.length < 111){
			return result;
		}

		try{
			this.response = ByteBuffer.allocate(18);
			this.response.put(response, 0, this.response.capacity());
			// Decoded with the platform charset; a reply whose first bytes differ is logged and
			// rejected.
			String tempRespString = new String(this.response.array());

			if(tempRespString.equals("__[I_F]__[REG_RSP]")){
				int index = 0;

				index += this.response.capacity();
				// Relative puts fill from each buffer's position, so parsing a second reply into
				// the same instance overflows and the catch returns false.
				this.macAddress.put(response, index, this.macAddress.capacity());

				index += this.macAddress.capacity();
				this.ipAddress.put(response, index, this.ipAddress.capacity());

				index += this.ipAddress.capacity();
				this.subnetMask.put(response, index, this.subnetMask.capacity());

				index += this.subnetMask.capacity();
				this.gateway.put(response, index, this.gateway.capacity());

				index += this.gateway.capacity();
				this.port.put(response, index, this.port.capacity());

				index += this.port.capacity();
				this.baudrate = response[index];

				index += 1; //Baudrate
				this.version.put(response, index, this.version.capacity());
				
				index += this.version.capacity();
				this.dhcp = response[index];

				index += 1; //Dhcp
				this.inactivityTime.put(response, index, this.inactivityTime.capacity());

				index += this.inactivityTime.capacity();
				this.https = response[index];

				index += 1; //https
				index += mask.capacity();
				
				// index is 47 here, so with the 111-byte minimum the 64-byte name always fits.
				if(response.length > index){
					this.systemName.put(response, index, this.systemName.capacity());
				}

				result = true;
			}
			else{
				LogService.LogE(2, TAG, "Invalid response command : " + tempRespString);
			}
		}catch(Exception e){
			LogService.LogE(2, TAG, "XNetworkPrinter.parserWiFi : " + e.toString());
		}

		return result;
	}


	/**
	 * Offsets: header 0-3, MAC 4-9, IP 10-13, subnet 14-17, gateway 18-21, port 22-23, baud 24,
	 * version 25-26, DHCP 27, inactivity 28-29; HTTPS at 30 is optional, so 30 bytes is the
	 * minimum and no system name is read.
	 */
	private boolean parserEthernet(byte [] response){
		boolean result = false;
		if(response == null || response.length < 30){
			return result;
		}

		try{
			this.response = ByteBuffer.allocate(4);
			this.response.put(response, 0, this.response.capacity());
			String tempRespString = new String(this.response.array());

			if(tempRespString.equals("IMIN")){
				int index = 0;

				index += this.response.capacity();
				this.macAddress.put(response, index, this.macAddress.capacity());

				index += this.macAddress.capacity();
				this.ipAddress.put(response, index, this.ipAddress.capacity());

				index += this.ipAddress.capacity();
				this.subnetMask.put(response, index, this.subnetMask.capacity());

				index += this.subnetMask.capacity();
				this.gateway.put(response, index, this.gateway.capacity());

				index += this.gateway.capacity();
				this.port.put(response, index, this.port.capacity());

				index += this.port.capacity();
				this.baudrate = response[index];

				index += 1; //Baudrate
				this.version.put(response, index, this.version.capacity());

				index += this.version.capacity();
				this.dhcp = response[index];

				index += 1; //dhcp
				this.inactivityTime.put(response, index, this.inactivityTime.capacity());

				index += this.inactivityTime.capacity();

				if(index < response.length)
					this.https = response[index];
				
				result = true;
			}
			else{
				LogService.LogE(2, TAG, "Invalid response command : " + tempRespString);
			}

		} catch (Exception e){
			LogService.LogE(2, TAG, "XNetworkPrinter.parserEthernet : " + e.toString());
		}

		return result;
	}

	public String getResponse(){
		return new String(this.response.array());
	}

	public String getMacAddress(){
		return getHexString(this.macAddress.array(), ':');
	}

	public String getIpAddress(){
		return getString(this.ipAddress.array(), '.');
	}

	public String getSubnetMask(){
		return getString(this.subnetMask.array(), '.');
	}

	public String getGateway(){
		return getString(this.gateway.array(), '.');
	}

	/**
	 * Absolute big-endian read of both bytes, e.g. 0x23 0x8C gives 9100; signed, so values above
	 * 32767 come out negative.
	 */
	public short getPort(){
		return this.port.getShort(0);
	}

	public byte getBaudrate(){
		return this.baudrate;
	}

	public short getVersion(){
		return this.version.getShort(0);
	}

	public byte getDhcp(){
		return this.dhcp;
	}

	public short getInactivityTime(){
		return this.inactivityTime.getShort(0);
	}

	public byte getHttps() { return this.https; }

	/**
	 * Decodes all 64 bytes, so a shorter name keeps its trailing zero bytes as NUL characters.
	 */
	public String getSystemName() { return new String(this.systemName.array()); }

	public void setSystemName(String systemName) {
		// the limit applies to the encoded bytes, which must fit the 64-byte buffer
		byte[] nameBytes = systemName.getBytes();
		// A longer name is ignored without error and the old one stays.
		if(nameBytes.length > 64)
			return;

		// A fresh zeroed buffer keeps bytes of a longer earlier name from showing through.
		final ByteBuffer buf = ByteBuffer.allocate(64);

		buf.put(nameBytes);

		this.systemName = buf;
	}

	public void setInactivityTime(short time) {

		// Values outside 0-3600 are ignored silently; the stored form is big-endian like the
		// parsed one.
		if( 0 <= time && time <=3600 ) {
			ByteBuffer buf = ByteBuffer.allocate( 2 );
			buf.putShort( time );

			this.inactivityTime = buf;
		}
	}

	public String toString(){
		StringBuffer tempSearchResponse = new StringBuffer();
		tempSearchResponse.append("Response: [" + getResponse() + "]\n");
		tempSearchResponse.append("MAC address: [" + getMacAddress() + "]\n");
		tempSearchResponse.append("IP address: [" + getIpAddress() + "]\n");
		tempSearchResponse.append("Subnet mask: [" + getSubnetMask() + "]\n");
		tempSearchResponse.append("Gateway: [" + getGateway() + "]\n");
		tempSearchResponse.append("Port: [" + getPort() + "]\n");
		tempSearchResponse.append("Baudrate: [" + ( baudrate & 0xFF ) + "]\n");
		tempSearchResponse.append("Version: [" + getVersion() + "]\n");
		tempSearchResponse.append("DHCP: [" + ( dhcp & 0xFF ) + "]\n");
		tempSearchResponse.append("Inactivity time: [" + getInactivityTime() + "]\n");
		tempSearchResponse.append("HTTPS: [" + ( https & 0xFF ) + "]\n");
		tempSearchResponse.append("SYSTEM NAME: [" + getSystemName() + "]\n");

		return tempSearchResponse.toString();
	}

	/**
	 * Writes the Wi-Fi field order without the header: 6+4+4+4+2+1+2+1+2+1+2+64 = 93 bytes. The
	 * buffer is returned with its position at the end, so callers read it through array() and
	 * capacity().
	 */
	public ByteBuffer getWirelessInfoToByteBuffer(){
		final ByteBuffer infoBuf = ByteBuffer.allocate(
				this.macAddress.capacity() + this.ipAddress.capacity() +
						this.subnetMask.capacity() + this.gateway.capacity() + this.port.capacity() + 1 +
						this.version.capacity() + 1 + this.inactivityTime.capacity() + 1 + this.mask.capacity() +	this.systemName.capacity());

		infoBuf.put(this.macAddress.array());
		infoBuf.put(this.ipAddress.array());
		infoBuf.put(this.subnetMask.array());
		infoBuf.put(this.gateway.array());
		infoBuf.put(this.port.array());
		infoBuf.put(this.baudrate);
		infoBuf.put(this.version.array());
		infoBuf.put(this.dhcp);
		infoBuf.put(this.inactivityTime.array());
		infoBuf.put(this.https);
		infoBuf.put(this.mask.array());
		infoBuf.put(this.systemName.array());

		return infoBuf;
	}

	/**
	 * Two lowercase hex digits per byte, e.g. bytes 00 1A FF give "00:1a:ff".
	 */
	private String getHexString(byte []cur, char deliter){
		StringBuffer tempStr = new StringBuffer();

		for(int i = 0; i< cur.length; i++){
			tempStr.append(new Formatter(new StringBuffer()).format("%02x", cur[i] & 0xff).toString());

			if(i < cur.length - 1){
				tempStr.append(deliter);
			}
		}

		return tempStr.toString();
	}

	private String getString(byte []cur, char deliter){
		StringBuffer tempStr = new StringBuffer();

		for(int i = 0; i< cur.length; i++){
			tempStr.append((int)cur[i] & 0xff);
			if(i < cur.length - 1){
				tempStr.append(deliter);
			}
		}

		return tempStr.toString();
	}

}
