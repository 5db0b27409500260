/*
 * Stores profiles in the MIDP record store "rmtapahtumaprofiilit", one record per Profile.
 * loadProfiles opens or creates the store, decodes each record with Profile.load, keeps the array
 * in a field and returns it. saveProfiles is static: it deletes the store and then adds each
 * profile's serialize output. Record store errors on either path reach callers as IOException with
 * only the message.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class ProfileStorage {
   /**
    * Reset to null at the start of each load, so after a failed load it holds null.
    */
   private Profile[] profiles;

   public final Profile[] loadProfiles() throws IOException {
      RecordStore store = null;
      this.profiles = null;

      try {
         store = RecordStore.openRecordStore("rmtapahtumaprofiilit", true);
         // Sized from the record count before enumerating. An empty or newly created store yields
         // a zero-length array.
         this.profiles = new Profile[store.getNumRecords()];
         // With no comparator, the record store API defines no traversal order, so profiles may
         // come back in any order. The null filter takes every record.
         RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
         int profileIndex = 0;

         while(enumeration.hasNextElement()) {
            byte[] recordData = store.getRecord(enumeration.nextRecordId());
            Profile profile;
            (profile = new Profile()).load(recordData);
            this.profiles[profileIndex++] = profile;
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

      return this.profiles;
   }

   // Replaces the whole store with the given profiles.
   public static void saveProfiles(Profile[] profiles) throws IOException {
      try {
         // The old store is removed so that only the given profiles remain. A missing store, as on
         // the first save, is not an error.
         RecordStore.deleteRecordStore("rmtapahtumaprofiilit");
      } catch (RecordStoreNotFoundException e) {
      } catch (RecordStoreException e) {
         throw new IOException(e.getMessage());
      }

      RecordStore recordStore = null;

      try {
         int count = profiles.length;
         recordStore = RecordStore.openRecordStore("rmtapahtumaprofiilit", true);

         for(int i = 0; i < count; ++i) {
            byte[] serializedProfile = profiles[i].serialize();
            // Profiles are added in array order, and the record store assigns their IDs.
            recordStore.addRecord(serializedProfile, 0, serializedProfile.length);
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
            recordStore.closeRecordStore();
         } catch (Exception e) {
         }

      }

   }
}
