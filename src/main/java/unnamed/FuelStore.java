/*
 * Loads and saves the fuel list in an RMS record store, with FuelType turning each entry into
 * bytes and back. readFuels opens the store, creating it if absent, and decodes records in the
 * order RecordKeyComparator gives. saveFuels deletes the whole store and adds every entry again,
 * so a save replaces the stored list rather than merging into it. Record store exceptions are
 * rethrown as IOException carrying only the message.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Persists the FuelType list in the "rmpolttoaineet" record store, one record per entry.
 */
public final class FuelStore
{
	private FuelType[] fuels;
	public FuelStore()
	{
		super();
	}
	public final FuelType[] readFuels() throws IOException
	{
		RecordStore rs = null;
		RecordEnumeration re = null;
		fuels = null;
		try
		{
			rs = RecordStore.openRecordStore( "rmpolttoaineet", true ); // createIfNecessary
			// The array is sized from the record count before enumerating, so an empty or new
			// store yields an empty array.
			fuels = new FuelType[rs.getNumRecords()];

			re = rs.enumerateRecords( null, new RecordKeyComparator(), false );
			int i = 0, internId = 0;
			FuelType f = null;
			byte[] bytes = null;			
			while( re.hasNextElement() )
			{
				internId = re.nextRecordId();
				bytes = rs.getRecord( internId );
				f = new FuelType();
				f.fromBytes( bytes );
				fuels[i++] = f;
			}
		}		
		catch (RecordStoreFullException e)
		{
			throw new IOException( e.getMessage() );
		}
		catch (RecordStoreNotFoundException e)
		{
			throw new IOException( e.getMessage() );
		}
		catch (RecordStoreException e)
		{
			throw new IOException( e.getMessage() );
		}
		finally
		{
			// The enumeration is released and the store closed whether decoding succeeded or not.
			if( re != null )
			{
				re.destroy();
			}
			try
			{
				if( rs != null )
				{
					rs.closeRecordStore();
				}
			}
			catch (RecordStoreNotOpenException e)
			{
				throw new IOException( e.getMessage() );
			}
			catch (RecordStoreException e)
			{
				throw new IOException( e.getMessage() );
			}
		}
		return fuels;
	}
	public static void saveFuels( FuelType[] fuels ) throws IOException
	{

		try
		{
			// A missing store is ignored, which is the normal case on the first save.
			RecordStore.deleteRecordStore( "rmpolttoaineet" );
		}
		catch (RecordStoreNotFoundException e)
		{
		}
		catch (RecordStoreException e)
		{
			throw new IOException( e.getMessage() );
		}

		RecordStore rs = null;
		try
		{
			int len = fuels.length;
			rs = RecordStore.openRecordStore("rmpolttoaineet", true); // createIfNecessary
			FuelType f;
			byte[] bytes;
			// Records are added in array order; a null element throws out of the loop after
			// earlier entries were already written.
			for( int i = 0; i < len; i++ )
			{
				f = fuels[i];
				bytes = f.toBytes();
				rs.addRecord( bytes, 0, bytes.length );
			}

		}
		catch (RecordStoreFullException e)
		{
			throw new IOException( e.getMessage() );
		}
		catch (RecordStoreNotFoundException e)
		{
		}
		catch (RecordStoreNotOpenException e)
		{
			throw new IOException( e.getMessage() );
		}
		catch (RecordStoreException e)
		{
			throw new IOException( e.getMessage() );
		}
		finally
		{
			try
			{
				// If opening failed rs is null, and the resulting exception is absorbed here along
				// with any close error.
				rs.closeRecordStore();
			}
			catch (Exception e)
			{
			}
		}
	}
}
