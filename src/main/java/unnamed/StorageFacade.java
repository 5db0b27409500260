/*
 * Gives callers one object for the server-side fetches and saves. Each method passes its arguments
 * unchanged to one ServerApi created with the facade and returns that call's result, sometimes
 * under another name: fetchLorries calls fetchCarRecords, fetchTaskTypes calls
 * fetchEventRecordList, and stampTask calls updateEntryRecord. setNavigator and reset act on the
 * same instance that every other call goes through. Nothing is caught here: most methods pass on
 * IOException, and the GPS, deviation and pallet submits declare Exception.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Forwards each call to one ServerApi instance.
 */
public final class StorageFacade {
   /**
    * Created once per facade and assigned nowhere else in this class, so all calls share its
    * state.
    */
   private ServerApi storage = new ServerApi();

   public final SessionRecord fetchLatestShift(int year, int driverId) throws IOException {
      return this.storage.fetchLatestShift(year, driverId);
   }

   public final KeyRecord[] deleteWaybill(KeyRecord waybill) throws IOException {
      return this.storage.deleteWaybill(waybill);
   }

   public final CarRecord[] fetchLorries(int userId) throws IOException {
      // The argument goes on as a user id. fetchLorriesByYear passes a year to a different call
      // instead.
      return this.storage.fetchCarRecords(userId);
   }

   public final CarRecord[] fetchLorriesByYear(int year) throws IOException {
      return this.storage.fetchCarRecordsByYear(year);
   }

   public final ServiceRecord[] fetchReports(int year, int carId) throws IOException {
      return this.storage.fetchServiceRecords(year, carId);
   }

   public final FuelType[] fetchFuelTypes(int year) throws IOException {
      return this.storage.fetchFuelTypes(year);
   }

   public final KeyRecord[] fetchWaybills(int workId) throws IOException {
      return this.storage.fetchWaybills(workId);
   }

   public final FuelRecord[] fetchRefuels(int year, int carId) throws IOException {
      return this.storage.fetchFuelRecords(year, carId);
   }

   public final EventRecord[] fetchTaskTypes(int year) throws IOException {
      return this.storage.fetchEventRecordList(year);
   }

   public final Profile[] fetchProfiles(int year) throws IOException {
      return this.storage.fetchProfiles(year);
   }

   /**
    * Returns a raw Vector whose element types come from ServerApi.fetchShiftState.
    */
   public final Vector fetchShiftState(int year, int driverId, int carId) throws IOException {
      return this.storage.fetchShiftState(year, driverId, carId);
   }

   public final EntryRecord[] fetchShiftTasks(int shiftId) throws IOException {
      return this.storage.fetchEntryRecords(shiftId);
   }

   public final void setNavigator(AppController navigator) {
      // The controller becomes the ServerApi's listener and is not kept by the facade itself.
      this.storage.setListener(navigator);
   }

   public final void saveReport(ServiceRecord report) throws IOException {
      this.storage.saveServiceRecord(report);
   }

   public final EntryRecord[] stampTask(EntryRecord task, int shiftId) throws IOException {
      // The entry and shift id are forwarded to updateEntryRecord, and the resulting array is
      // returned.
      return this.storage.updateEntryRecord(task, shiftId);
   }

   public final void saveRefuel(FuelRecord refuel) throws IOException {
      this.storage.saveFuelRecord(refuel);
   }

   public final Vector startWork(WorkRecord work) throws IOException {
      return this.storage.startWork(work);
   }

   public final Vector login(String user, String password) throws IOException {
      return this.storage.login(user, password);
   }

   public final void reset() {
      this.storage.refreshSettings();
   }

   public final KeyRecord[] saveWaybill(KeyRecord waybill) throws IOException {
      return this.storage.saveWaybill(waybill);
   }

   public final void endWork(WorkRecord work) throws IOException {
      this.storage.endWork(work);
   }

   public final void saveShift(SessionRecord session) throws IOException {
      this.storage.saveSessionRecord(session);
   }

   public final void saveGpsRecord(GpsRecord gps) throws Exception {
      this.storage.submitGpsRecord(gps);
   }

   public final void reportDeviation(GpsRecord gps) throws Exception {
      this.storage.submitDeviation(gps);
   }

   public final void savePallets(Vector pallets) throws Exception {
      this.storage.submitScanEntries(pallets);
   }
}
