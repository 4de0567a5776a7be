/*
 * Builds byte command sequences for a display device and sends them through the port taken from
 * the Transport given at construction. Argument checks return 1101 for out-of-range input, and
 * success returns 0. A send failure returns 1104, except that a PosException is rethrown unchecked
 * through rethrow. Text is encoded with the encoding field set by setEncoding, which is why the
 * constructor loads charset aliases first. waitForAck drains pending input, sends an empty probe
 * and polls for a reply; flushBuffer and waitReady both rely on it.
 */
package com.norvazo.csjposlib.display;

import com.norvazo.csjposlib.base.command.ByteBuilder;
import com.norvazo.csjposlib.base.command.CommandDevice;
import com.norvazo.csjposlib.base.error.PosException;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.SortedMap;

final class CommandPrinter extends CommandDevice {
	private String m_codePageString = "";
	private ArrayList m_shiftjis;
	private ArrayList m_utf8;
	/**
	 * Shared by every instance and read once when the class loads, so the alias scan does not
	 * query the JVM again for each printer.
	 */
	private static SortedMap charsets = Charset.availableCharsets();
	public CommandPrinter(String codePage, Transport transport) {
		super() ;
		m_shiftjis = new ArrayList();
		m_utf8 = new ArrayList();
		// Must run before setEncoding, which looks up the lowercased encoding in the alias lists
		// this fills.
		loadCharsetAliases();
		setEncoding(codePage) ;
		// Reuses the transport's port, so each send, read and readAvailable goes through it.
		super.port = transport.port;
	}
	public final int setFontScale(int width, int height) {
		// Width must be 1..20 and height 1..2, so setFontScale(2, 1) sends 1F 24 02 01.
		if(width  <=  0 || width  > 20) return 1101;
		if(height <=  0 || height > 2 ) return 1101;
		
		int len = 4;
		byte cmd[] = new byte[len];
		
		cmd[0] = 0x1f;
		cmd[1] = 0x24;
		cmd[2] = (byte)width;
		cmd[3] = (byte)height;
		
		try {
			super.send(cmd);
		} catch (Exception e) {
			// A PosException propagates unchanged, and any other exception becomes return code
			// 1104.
			if (e instanceof PosException) throw rethrow(e);
			return 1104;
		}
		return 0;
	}
	/**
	 * Collects the lowercased aliases of the first charsets named shift_jis and utf-8, matched
	 * case-insensitively. The flags stop a second match from adding to either list.
	 */
	private void loadCharsetAliases() {
        boolean hasShiftJis = false;
        boolean hasUtf8 = false;
		for (Charset charset : (Collection<Charset>) charsets.values()) {
			if(!hasShiftJis && charset.name().toLowerCase().equals("shift_jis")) {
				for (String s : charset.aliases())
					m_shiftjis.add(s.toLowerCase());
				hasShiftJis = true;
			} else 
			if(!hasUtf8 && charset.name().toLowerCase().equals("utf-8")) {
				for (String s : charset.aliases())
					m_utf8.add(s.toLowerCase());
				hasUtf8 = true;
			}
		}
	}	
	public final int setEncoding(String codePage) {
		// An empty code page falls back to the JVM's file.encoding property.
		if ("".equals(codePage)) {
			m_codePageString = System.getProperty("file.encoding");
			encoding = m_codePageString ;
			return 0;
		}

		m_codePageString = codePage ;

		encoding = m_codePageString ;
		
		if( !m_shiftjis.contains( encoding.toLowerCase()) )
			m_utf8.contains( encoding.toLowerCase()) ;

		return 0;
	}
	public final int printText(String text, boolean endOfLine) {
		if(text == null) return 1101;

		byte feed = 0x00;
		// The feed flag is the third byte after the 1F 72 prefix, with 0x01 for end of line and
		// 0x00 otherwise.
		if(endOfLine) feed = 0x01;
		
		try{
			ByteBuilder cmd = new ByteBuilder();

			cmd.append(new byte[] { 0x1f, 0x72, feed });

			// An unknown encoding name makes getBytes throw UnsupportedEncodingException, which
			// the catch turns into 1104.
			cmd.append( text.getBytes(encoding) );

			super.send(cmd.toByteArray());
		} catch (Exception e) {
			if (e instanceof PosException) throw rethrow(e);
			return 1104;
		}
		return 0;
	}

	public final int flushBuffer() {
		try {
			// A missing acknowledgement is ignored, so the flush still runs and the result is
			// always 0.
			waitForAck( (long) 500 );
		} catch (Exception e) {}
		super.flush();
		return 0;
	}

	/**
	 * Only 0 and 1 are accepted, and both send an empty byte array; any other value returns 1101.
	 */
	public final int sendEmptyCommand(int command) {
		switch(command) {
		case 0: 
			byte[] cmd1 = new byte[0];
			try {
				super.send(cmd1);
			} catch (Exception e) {
				if (e instanceof PosException) throw rethrow(e);
				return 1104;
			}
			return 0;
		case 1:
			byte[] cmd2 = new byte[0];
			try {
				super.send(cmd2);
			} catch (Exception e) {
				if (e instanceof PosException) throw rethrow(e);
				return 1104;
			}			
			return 0;
		default:
			return 1101;
		}
	}	


	public final int moveCursor(int hOffset, int vOffset) {
		// Offsets must fit a signed byte, -128..127. An offset pair of zero returns 0 without
		// sending.
		if(hOffset < -128 || hOffset > 127) return 1101;
		if(vOffset < -128 || vOffset > 127) return 1101;
		if(hOffset == 0 && vOffset == 0) {
			return 0;
		}
		try {
			ByteBuilder buf = new ByteBuilder() ;
			// Each horizontal step adds one byte, 0x08 for negative and 0x09 for positive, so an
			// offset of -3 yields 08 08 08.
			if(hOffset < 0) {
				for(int i = hOffset; i < 0; i++) buf.append(new byte[] { 0x08 });

			} else { 
				for(int i = 0; i < hOffset; i++) buf.append(new byte[] { 0x09 });

			}
			if( vOffset < 0)
			{ for(int j = vOffset; j < 0; j++) buf.append(new byte[] { });
	
			} else { 
				// A positive vertical offset adds one 0x0a per step.
				for(int j = 0; j < vOffset; j++) buf.append(new byte[] { 0x0a });

			}

			super.send(buf.toByteArray());
		} catch (Exception e) {
			if (e instanceof PosException) throw rethrow(e);
			return 1104;
		}
		return 0;		

	}

	public final int sendBytes(byte[] data) {
		if(data == null) return 1101;
		// Exceptions from send are not caught here; they reach the caller instead of becoming
		// 1104.
		super.send(data);
		return 0;
	}
	public final int resetPrinter() {
		try {
			super.send(new byte[] { }) ;
		} catch (Exception e) {
			if (e instanceof PosException) throw rethrow(e);
			return 1104;
		}
		return 0;
	}


	public final byte[] readBytes(int len) throws PosException {
		return super.read(len);
	}

	public final int setPrintDensity(int density)  {

		if(density < 0) return 1101;

		// Rounds up to units of 50, so a density of 120 gives (120 + 49) / 50 = 3, and 0 stays 0.
		int adjDen = (density + 49) / 50; 
		if(adjDen > 255) adjDen = 254;

		try {
			super.send(new byte[] { 0x1f, 0x45, (byte)adjDen });
		} catch (Exception e) {
			if (e instanceof PosException) throw rethrow(e);
			return 1104;
		}
		return 0;
	}

	public final int writeBytes(byte[] data) {
		super.send(data); 
		return 0; 
	}	

	public final int waitReady() {	
		try {
			// Waits up to 2000 ms. Any failure, including a PosException, is reported as 1104.
			waitForAck( (long) 2000);
			return 0;
		} catch (Exception e) {
			return 1104;
		}
	}

	/**
	 * Throws PosException(106, 60002) if draining or the probe send fails, or if no
	 * acknowledgement arrives before the timeout.
	 */
	private void waitForAck(long timeout) 
			throws PosException 
	{
		byte buf[] = { };
		byte readBuf[] = new byte[256];
		int length = 256 ; 
		int rd = 0 ; 

		// drain pending input, then send the probe
		try {
			while (length > 0) {

				// The request size is overwritten with the count just read, so the loop ends once
				// a read returns 0 or less.
				length = super.port.readAvailable( readBuf, length ); 
			}
			super.send( buf );
		} catch(Exception e) {
			throw new PosException(106,60002);
		}
		delay(60L) ;
		// Restored because the drain loop leaves length at 0 or below.
		length = 256 ;

		boolean ackReceived = false;
		long endTime = System.currentTimeMillis() + timeout;
		// Polls every 60 ms, and a read that throws counts as zero bytes.
		while (System.currentTimeMillis() < endTime) {
			rd = 0 ;
			try {
				rd = super.port.read( readBuf, length );
			} catch (Exception e) {
			}
			
			if ( rd > 0 ) {
				ackReceived = true ;
				// the reply must contain the 0x7F 'D' 'T' marker
				if( super.port.checkDtMarker == true ) {
					ackReceived = false ;
					for( int i = 0; i<=rd-3 ; i++ ) {
						if ( readBuf[i] == 0x7f && readBuf[i+1] == 'D' && readBuf[i+2] == 'T' ) { 
							ackReceived = true ;
							break ;
						}
					}
				}
			}
			if ( ackReceived == true ) break ;
			delay( 60L );			
		}

		if( ackReceived == false ) {
			throw new PosException(106,60002);  
		} 
	}
	public final int setJustification(int position) {
		byte code = 0x00;
		// Only positions 1, 2 and 3 are accepted, and each is sent as the byte after 0x1F.
		if(position==1) code = (byte)position;
		else if(position==2) code = (byte)position;
		else if(position==3) code = (byte)position;
		else return 1101;
		byte cmd[] = { 0x1f, code };
		try {
			super.send(cmd);
		} catch (Exception e) {
			if (e instanceof PosException) throw rethrow(e);
			return 1104;
		}
		return 0;
	}
	public final int setBrightness(int preset) {
		// A preset of 0 sends an empty array; 1..100 sends 1F 58 followed by the preset.
		if(preset < 0 || preset > 100) return 1101;
		try {
			if(preset==0) super.send(new byte[] { });
			else super.send(new byte[] { 0x1f, 0x58, (byte)preset });
		} catch (Exception e) {
			if (e instanceof PosException) throw rethrow(e);
			return 1104;
		}
		return 0;
	}

	public final int setDoubleStrike(int state) {
		byte doubleStrikeMode = 0x00;

		// Only 0 and 1 are valid, mapping to mode bytes 0x00 and 0x01.
		if(state != 0 && state != 1) return 1101;
		if(state == 1) doubleStrikeMode = 0x01;
				
		byte cmd[] = {0x1f,0x43,doubleStrikeMode};
		try {
			super.send(cmd);
		} catch (Exception e) {
			if (e instanceof PosException) throw rethrow(e);
			return 1104;
		}
		return 0;
	}
	public final int setCodePage(int preset) {
		// The 0..255 range keeps the cast to byte lossless.
		if(preset < 0 || preset > 255) return 1101;
		try {
			super.send(new byte[] { 0x1b,0x74, (byte)preset });
		} catch (Exception e) {
			if (e instanceof PosException) throw rethrow(e);
			return 1104;
		}
		return 0;
	}
	public final int setInternationalCharset(int preset) {
		// Presets are limited to 0..16.
		if(preset < 0 || preset > 16) return 1101;
		try {
			super.send(new byte[] { 0x1b,0x52, (byte)preset });
		} catch (Exception e) {
			if (e instanceof PosException) throw rethrow(e);
			return 1104;
		}
		return 0;
	}

	// lets a PosException pass through methods that do not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the original exception is thrown as is. The
		// RuntimeException return type lets callers write throw rethrow(e), which ends the branch
		// for the compiler.
		throw (T) thrown;
	}
}
