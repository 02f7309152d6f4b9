/*
 * Holds the station list as two parallel vectors, urls and titles, where the same index is one
 * station, together with the selected index, volume and language. load fills the vectors from a
 * record store and save writes them back. Each record holds the URL, then the title, as two
 * writeUTF strings. notifyListener pushes the current titles to the playlist screen when one is
 * attached.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class StationStore
{
	public Vector titles;
	public Vector urls;
	public MIDlet midlet;
	public int selectedIndex;
	public int volume;
	public String language;
	public PlaylistCanvas listener;
	
	public StationStore(MIDlet m)
		{
		midlet = m;
		this.volume = 100;
		this.selectedIndex = -1;
		this.listener = null;
		
		titles = new Vector();
		urls = new Vector();
		}
	
	public final Station getStation(int index)
		{
		// -1 is the no-selection value, so it and any index past the end give null. Otherwise a
		// new Station is built from both vectors.
		if ((index <= -1) || (index >= this.urls.size()))
			{
			return null;
			}
		
		return new Station((String)this.urls.elementAt(index), (String)this.titles.elementAt(index));
		}
	
	public final void setSelectedIndex(int selectedIndex)
		{
		// Accepts values from -1 through the current size.
		if ((selectedIndex > this.titles.size()) || (selectedIndex < -1))
			throw new IndexOutOfBoundsException();
		
		this.selectedIndex = selectedIndex;
		}
	
	public void notifyListener()
		{
		if (this.listener != null)
			{
			this.listener.setItems(this.titles.elements(), this.titles.size());
			}
		}
	
	public void load()
		{
		RecordStore db;
		
		try
			{
			// With false, a missing store throws RecordStoreNotFoundException, and the method
			// returns with the vectors unchanged.
			db = RecordStore.openRecordStore("MFRadioPlayList", false);
			
			// save() makes the store anew, so record IDs 1..n hold the stations in list order; the
			// enumeration order is the device's own.
			for (int id = 1; id <= db.getNumRecords(); id++)
				{
				// Records are appended to the vectors as they stand. An IOException on a record is
				// swallowed and the loop goes on.
				byte[] record = db.getRecord(id);
				
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));
				
				try
					{
					urls.addElement(dis.readUTF());
					titles.addElement(dis.readUTF());
					}
				catch (IOException ex)
					{
					}
				}
			
			db.closeRecordStore();
			}
		catch (RecordStoreFullException ex)
			{
			return;
			}
		catch (RecordStoreNotFoundException ex)
			{
			return;
			}
		catch (RecordStoreException ex)
			{
			return;
			}
		}
	
	public void save()
		{
		Enumeration e = this.urls.elements();
		Enumeration f = this.titles.elements();
		RecordStore db;
		
		// Every RecordStore failure and any NullPointerException are swallowed, so save reports
		// nothing to its caller.
		try
			{
			// The store is made anew, so every station below is appended in list order under
			// record IDs 1..n, which is the order load() reads.
			try
				{
				// Deleting a store that does not exist throws, and that is ignored.
				RecordStore.deleteRecordStore("MFRadioPlayList");
				}
			catch (RecordStoreException ex)
				{
				}
			db = RecordStore.openRecordStore("MFRadioPlayList", true);
			
			if (e.hasMoreElements())
				{
				while (e.hasMoreElements())
					{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream das = new DataOutputStream(baos);
					try
						{
						das.writeUTF((String)e.nextElement());
						// f is read in step with e, one title per URL.
						das.writeUTF((String)f.nextElement());
						das.close();
						
						byte[] data = baos.toByteArray();
						
						db.addRecord(data, 0, data.length);
						}
					catch (IOException ex)
						{
						}
					finally
						{
						}
					}
				}
			
			db.closeRecordStore();
			}
		catch (RecordStoreFullException ex)
			{
			}
		catch (RecordStoreNotFoundException ex)
			{
			}
		catch (RecordStoreException ex)
			{
			}
		catch (NullPointerException ex)
			{
			}
		}
}
