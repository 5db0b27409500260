/*
 * Opens a Bluetooth serial-port stream and reads framed text messages from it. connect keeps the
 * connection, its input stream and the address, so reconnect can reopen the same URL and
 * disconnect can close both. readMessage polls the stream while the volatile reading flag is set;
 * stopReading sets stopRequested, which readMessage checks between polls, and waits until reading
 * is cleared. One thread is expected to call readMessage while another may call stopReading.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.bluetooth.RemoteDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class BluetoothConnection {

	private volatile boolean reading;
	private volatile boolean stopRequested;
	private DataInputStream inputStream;
	private StreamConnection connection;
	public String address;
	public boolean connected;

	public BluetoothConnection()
	{
		connection = null;
		address = null;
		stopRequested = false; 
		reading = false;
		connected = false;
	}
	
	public final boolean connect( String address )
	{
		try{
			String url = address;
			connection = ( StreamConnection ) Connector.open( url );
	        inputStream  = connection.openDataInputStream();
	        this.address = address;
	        connected = true;
	        return true;
		} catch( Exception e )
		{
			e.printStackTrace();
			// The connected flag is set only after both the connection and its stream have opened,
			// so a failure at either step leaves it false.
			disconnect(); // closes a connection whose stream failed to open
			connected = false;
			return false;
		}
	}
	public final boolean connectToDevice( RemoteDevice device )
	{
		connected = connect( "btspp://" + device.getBluetoothAddress() + ":1" );
		return connected;
	}
	private static final int HEADERSIZE = 3;
	
	/**
	 * 
	 * @return data
	 * @throws Exception
	 */
	public final String readMessage() throws Exception
	{
		try
		{
			int c = -1;
			int bytes = 0;
			reading = true;
			StringBuffer sb = new StringBuffer();
	        // Polls every 50 ms. A stop request is honoured here and while a frame is read below.
	        while ((c = inputStream.available()) == 0) {
	        	try
	        	{
	        		if( stopRequested )
	        			return null;
		    		Thread.sleep( 50 );
	        	} catch (InterruptedException e) {
		  			e.printStackTrace();
		  		}
	        }
	        ByteArrayOutputStream sbuf = new ByteArrayOutputStream();
	        int datalen = -1;
	        // Frame layout is byte0 = 50, byte1 = 0, byte2 = payload length, then the payload. For
	        // 50,0,5 the loop reads until 8 bytes are in, for 50,0,0 until 3. Bytes still available
	        // after that are read and discarded.
	        while( c > 0 || bytes < HEADERSIZE || ( datalen != -1 && bytes < HEADERSIZE + datalen ) )
	        {
	        	if( c > 0 )
	        	{
	        		// Reads exactly the count that available() reported, so readFully should not
	        		// wait for more data than has arrived.
	        		byte[] buf = new byte[c];
		        	inputStream.readFully( buf );
			        bytes += buf.length;
			        sbuf.write( buf );
			        if( datalen == -1 && bytes >= HEADERSIZE )
			        {
			        	byte[] barr = sbuf.toByteArray();
				        // The length is taken as a signed byte, so only 0 to 127 describe a
				        // payload; a negative value ends the loop once the header is in and no
				        // bytes are pending, and the check below then returns null.
				        datalen = barr[2];
			        }
	        	}
		        try
		        {
		        	if( stopRequested )
		        		return null;
		    		Thread.sleep( 10 );
		    	} catch (InterruptedException e) {
		  			e.printStackTrace();
		  		}

		        c = inputStream.available();
			}
	        // A frame with length 0 or a header other than 50,0 gives null rather than an empty
	        // string.
	        if( bytes != 0 && sbuf.size() != 0 && datalen >= 1 )
	        {
		        byte[] finalBuf = null;
		        byte[] barr = sbuf.toByteArray(); 
	        	if( barr[0] == 50 && barr[1] == 0 )
	        	{
	        		finalBuf = new byte[datalen];
			        // The loop condition guarantees at least HEADERSIZE + datalen bytes, so this
			        // copy stays within barr.
			        System.arraycopy( barr, HEADERSIZE, finalBuf, 0, datalen );
			        sb.append( new String( finalBuf ) );
			        String str2 = sb.toString();
			        return str2; 
	        	}
	        }
		}
		catch( Exception e )
		{
			e.printStackTrace();
			throw e;
		} finally{
			// Clearing reading on every exit, including early returns and exceptions, is what lets
			// stopReading's wait end.
			reading = false;
		}
		
		return null;
	}
	public final void stopReading()
    {
		stopRequested = true;
		// Returns at once when no read is in progress; otherwise it waits up to one 50 ms poll for
		// readMessage to notice the request.
		while( reading )
		{
	    	try{
	    		Thread.sleep( 50 );
			}
	    	catch( InterruptedException e )
			{
				e.printStackTrace();
			}
		}
		// Clearing the request afterwards stops it from cancelling the next readMessage call.
		stopRequested = false;
		return;
    }
	/**
	 * 
	 * @return true jos onnistui
	 */
	public final boolean reconnect()
	{
		if( this.address == null )
			return false;
		return connect( this.address );
	}
	public final void disconnect()
	{
		try{
			// Each close is attempted separately and errors are ignored, so this also runs when a
			// stream or connection was never opened.
			inputStream.close();
		}catch( Exception e ){
		}
		try{
			connection.close();
		}
		catch( Exception e ){
		}
		connected = false;
	}
}
