package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Forwards each call to one ServerApi instance. What each call does is decided by the ServerApi
 * method it reaches, not by the name used here.
 */
public final class StorageFacade {
   /**
    * A single ServerApi per facade, so the listener set by setNavigator and the effect of reset
    * apply to every later call made through this facade.
    */
   private ServerApi storage = new ServerApi();

   public final SessionRecord getEntry(int type, int month) throws IOException {
      return this.storage.loadRecord(type, month);
   }

   public final KeyRecord[] findWaybills(KeyRecord waybill) throws IOException {
      return this.storage.deleteItems(waybill);
   }

   public final CarRecord[] getCars(int key) throws IOException {
      return this.storage.fetchCarRecords(key);
   }

   public final CarRecord[] getCarList(int year) throws IOException {
      return this.storage.fetchCarRecordsByType(year);
   }

   public final ServiceRecord2[] getOperations(int profileId, int type) throws IOException {
      return this.storage.fetchServiceRecords(profileId, type);
   }

   public final EntryRecord2[] getRecords(int year) throws IOException {
      return this.storage.fetchEntryRecord2List(year);
   }

   public final KeyRecord[] getWaybillList(int id) throws IOException {
      return this.storage.fetchKeyRecords(id);
   }

   public final FuelRecord[] getItems(int type, int id) throws IOException {
      return this.storage.fetchFuelRecords(type, id);
   }

   public final EventRecord[] getTransactionRecords(int id) throws IOException {
      return this.storage.fetchEventRecordList(id);
   }

   public final Profile[] getProfiles(int id) throws IOException {
      return this.storage.fetchProfiles(id);
   }

   public final Vector queryEntries(int year, int month, int carId) throws IOException {
      return this.storage.fetchEventVector(year, month, carId);
   }

   public final EntryRecord[] getParts(int year) throws IOException {
      return this.storage.fetchEntryRecords(year);
   }

   /**
    * Registers the controller as the listener on the shared ServerApi.
    */
   public final void setNavigator(AppController navigator) {
      this.storage.setListener(navigator);
   }

   public final void saveOperation(ServiceRecord2 operation) throws IOException {
      this.storage.saveServiceRecord(operation);
   }

   /**
    * Returns whatever array the ServerApi call returns.
    */
   public final EntryRecord[] updatePart(EntryRecord part, int balance) throws IOException {
      return this.storage.updateEntryRecord(part, balance);
   }

   public final void saveItem(FuelRecord item) throws IOException {
      this.storage.saveFuelRecord(item);
   }

   public final Vector loadWaybillList(WorkRecord list) throws IOException {
      return this.storage.saveWorkRecord(list);
   }

   public final Vector searchEntries(String searchTerm, String qualifier) throws IOException {
      return this.storage.login(searchTerm, qualifier);
   }

   public final void reset() {
      this.storage.refreshSettings();
   }

   public final KeyRecord[] loadWaybills(KeyRecord waybill) throws IOException {
      return this.storage.saveKeyRecord(waybill);
   }

   public final void saveWaybillList(WorkRecord list) throws IOException {
      this.storage.saveWorkRecordItem(list);
   }

   public final void saveQueryResult(SessionRecord session) throws IOException {
      this.storage.saveSessionRecord(session);
   }

   /**
    * Declared to throw Exception, which is wider than the IOException declared by most other
    * methods here.
    */
   public final void runCallback(GpsRecord gps) throws Exception {
      this.storage.submitGpsRecord(gps);
   }

   public final void runCallbackAsync(GpsRecord gps) throws Exception {
      this.storage.removeGpsRecord(gps);
   }

   /**
    * Passes the whole Vector in a single call.
    */
   public final void saveAll(Vector transactions) throws Exception {
      this.storage.submitVector(transactions);
   }
}
