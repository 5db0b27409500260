/*
 * Stores car records in the MIDP record store "rmautot", one record per CarRecord in its byte
 * form. loadCars opens or creates the store, decodes every record in the order the
 * RecordNameComparator gives, keeps the array and returns it. saveCars rewrites the store from
 * scratch. Record store errors on either path reach callers as IOException carrying only the
 * message.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class CarStorage {
   /**
    * Set to null at the start of each load, so it stays null when a load fails.
    */
   private CarRecord[] cars;

   public final CarRecord[] loadCars() throws IOException {
      RecordStore store = null;
      this.cars = null;

      try {
         store = RecordStore.openRecordStore("rmautot", true);
         // The array is sized from the record count before enumerating, and the enumeration is not
         // kept updated. An empty store gives a zero-length array.
         this.cars = new CarRecord[store.getNumRecords()];
         RecordEnumeration enumeration = store.enumerateRecords(null, new RecordNameComparator(), false);
         int recordIndex = 0;

         while(enumeration.hasNextElement()) {
            byte[] recordData = store.getRecord(enumeration.nextRecordId());
            CarRecord car;
            (car = new CarRecord()).fromBytes(recordData);
            this.cars[recordIndex++] = car;
         }
         enumeration.destroy();
      } catch (RecordStoreFullException e) {
         throw new IOException(e.getMessage());
      } catch (RecordStoreNotFoundException e) {
         throw new IOException(e.getMessage());
      } catch (RecordStoreException e) {
         throw new IOException(e.getMessage());
      } finally {
         // The close runs whenever the store was opened. An exception thrown here replaces any
         // exception already leaving the try block.
         try {
            if (store != null) {
               store.closeRecordStore();
            }
         } catch (RecordStoreNotOpenException e) {
            throw new IOException(e.getMessage());
         } catch (RecordStoreException e) {
            throw new IOException(e.getMessage());
         }
      }

      return this.cars;
   }

   // Replaces the whole store with the given cars.
   public static void saveCars(CarRecord[] cars) throws IOException {
      try {
         // Deleting first means no old record survives next to the new ones. A missing store is
         // expected on the first save, so that case is ignored.
         RecordStore.deleteRecordStore("rmautot");
      } catch (RecordStoreNotFoundException e) {
      } catch (RecordStoreException e) {
         throw new IOException(e.getMessage());
      }

      RecordStore store = null;

      try {
         int count = cars.length;
         store = RecordStore.openRecordStore("rmautot", true);

         for(int i = 0; i < count; ++i) {
            byte[] data = cars[i].toBytes();
            // Records are added in array order, and the record store assigns their IDs.
            store.addRecord(data, 0, data.length);
         }
      } catch (RecordStoreFullException e) {
         throw new IOException(e.getMessage());
      } catch (RecordStoreNotFoundException e) {
      } catch (RecordStoreNotOpenException e) {
         throw new IOException(e.getMessage());
      } catch (RecordStoreException e) {
         throw new IOException(e.getMessage());
      } finally {
         try {
            store.closeRecordStore();
         } catch (Exception e) {
         }

      }

   }
}
