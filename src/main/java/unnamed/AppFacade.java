/*
 * Each public method except saveSettings passes its arguments on in a single call and adds no
 * checks, state or caching of its own. Server work goes through the one StorageFacade held in
 * server and passes its IOException or Exception to the caller unchanged. That covers fetches,
 * saves, login, starting and ending work, and GPS and pallet sends. Cached lists of cars, fuel
 * types, task types and profiles, and the whole Settings object, go through static SettingsFacade
 * methods, while single setting values go through the settings instance. The two sides meet in
 * attachController, which gives the controller to the server, and in saveSettings, which resets
 * the server after storing.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Forwards each call of AppController to one StorageFacade (the server) or to SettingsFacade (the
 * phone's own stores).
 */
public final class AppFacade {
   /**
    * Nothing in this class reassigns this client; saveSettings calls reset on this same object
    * instead of creating a new one.
    */
   private StorageFacade server = new StorageFacade();
   /**
    * This instance serves single setting values and applyRecord; the list caches and the
    * whole-Settings load and save below are static SettingsFacade calls that do not go through it.
    */
   private SettingsFacade settings = new SettingsFacade();

   /**
    * Only the server side receives the controller; the settings side gets no link to it.
    */
   public final void attachController(AppController controller) {
      this.server.setNavigator(controller);
   }

   /**
    * The server calls from here to savePallets pass the caller's arguments through untouched and
    * return the server's result or exception as it is; the facade keeps no copy.
    */
   public final SessionRecord fetchLatestShift(int year, int driverId) throws IOException {
      return this.server.fetchLatestShift(year, driverId);
   }

   public final KeyRecord[] deleteWaybill(KeyRecord waybill) throws IOException {
      return this.server.deleteWaybill(waybill);
   }

   public final CarRecord[] fetchLorries(int userId) throws IOException {
      return this.server.fetchLorries(userId);
   }

   public final CarRecord[] fetchLorriesByYear(int year) throws IOException {
      return this.server.fetchLorriesByYear(year);
   }

   public final ServiceRecord[] fetchReports(int year, int carId) throws IOException {
      return this.server.fetchReports(year, carId);
   }

   public final FuelType[] fetchFuelTypes(int year) throws IOException {
      return this.server.fetchFuelTypes(year);
   }

   public final KeyRecord[] fetchWaybills(int workId) throws IOException {
      return this.server.fetchWaybills(workId);
   }

   public final FuelRecord[] fetchRefuels(int year, int carId) throws IOException {
      return this.server.fetchRefuels(year, carId);
   }

   public final EventRecord[] fetchTaskTypes(int year) throws IOException {
      return this.server.fetchTaskTypes(year);
   }

   public final Profile[] fetchProfiles(int year) throws IOException {
      return this.server.fetchProfiles(year);
   }

   /**
    * Returns an untyped Vector whose contents StorageFacade decides, so callers must cast its
    * elements.
    */
   public final Vector fetchShiftState(int year, int driverId, int carId) throws IOException {
      return this.server.fetchShiftState(year, driverId, carId);
   }

   public final EntryRecord[] fetchShiftTasks(int shiftId) throws IOException {
      return this.server.fetchShiftTasks(shiftId);
   }

   public final EntryRecord[] stampTask(EntryRecord task, int shiftId) throws IOException {
      return this.server.stampTask(task, shiftId);
   }

   public final void saveReport(ServiceRecord report) throws IOException {
      this.server.saveReport(report);
   }

   public final void saveRefuel(FuelRecord refuel) throws IOException {
      this.server.saveRefuel(refuel);
   }

   /**
    * startWork and login also answer with an untyped Vector, while endWork returns nothing.
    */
   public final Vector startWork(WorkRecord work) throws IOException {
      return this.server.startWork(work);
   }

   public final void endWork(WorkRecord work) throws IOException {
      this.server.endWork(work);
   }

   public final Vector login(String user, String password) throws IOException {
      return this.server.login(user, password);
   }

   public final KeyRecord[] saveWaybill(KeyRecord waybill) throws IOException {
      return this.server.saveWaybill(waybill);
   }

   public final void saveShift(SessionRecord shift) throws IOException {
      this.server.saveShift(shift);
   }

   /**
    * These three declare Exception rather than IOException, so callers need a wider catch than for
    * the fetches above.
    */
   public final void saveGpsRecord(GpsRecord gps) throws Exception {
      this.server.saveGpsRecord(gps);
   }

   public final void reportDeviation(GpsRecord gps) throws Exception {
      this.server.reportDeviation(gps);
   }

   public final void savePallets(Vector pallets) throws Exception {
      this.server.savePallets(pallets);
   }

   /**
    * From here to saveProfiles, each load has a matching save on SettingsFacade, and none of them
    * contacts the server.
    */
   public final CarRecord[] loadCachedLorries() throws IOException {
      return SettingsFacade.loadCars();
   }

   public final void saveLorries(CarRecord[] cars) throws IOException {
      SettingsFacade.saveCars(cars);
   }

   public final FuelType[] loadCachedFuelTypes() throws IOException {
      return SettingsFacade.loadFuelTypes();
   }

   public final void saveFuelTypes(FuelType[] fuelTypes) throws IOException {
      SettingsFacade.saveFuelTypes(fuelTypes);
   }

   public final EventRecord[] loadCachedTaskTypes() throws IOException {
      return SettingsFacade.loadTaskTypes();
   }

   public final void saveTaskTypes(EventRecord[] taskTypes) throws IOException {
      SettingsFacade.saveTaskTypes(taskTypes);
   }

   public final Profile[] loadCachedProfiles() throws IOException {
      return SettingsFacade.loadProfiles();
   }

   public final void saveProfiles(Profile[] profiles) throws IOException {
      SettingsFacade.saveProfiles(profiles);
   }

   /**
    * Static call, separate from the settings instance that serves the single-value getters below.
    */
   public final Settings getSettings() {
      return SettingsFacade.loadSettings();
   }

   /**
    * The server client takes the saved address and credentials at once.
    */
   public final void saveSettings(Settings settings) {
      SettingsFacade.saveSettings(settings);
      this.server.reset();
   }

   /**
    * This is the only method here that passes a new newestVersion and versionFlag; the facade has
    * getters for both but no setters.
    */
   public final void applyLoginSettings(SettingsRecord record, String newestVersion, String versionFlag) {
      this.settings.applyRecord(record, newestVersion, versionFlag);
   }

   /**
    * Each setter and getter from here on forwards one value to the settings instance.
    */
   public final void setServerAddress(String value) {
      this.settings.setServerAddress(value);
   }

   public final String getServerAddress() {
      return this.settings.getServerAddress();
   }

   public final void setSessionSuffix(String value) {
      this.settings.setSessionSuffix(value);
   }

   public final String getSessionSuffix() {
      return this.settings.getSessionSuffix();
   }

   public final void setCarRegistration(String value) {
      this.settings.setCarRegistration(value);
   }

   public final String getCarRegistration() {
      return this.settings.getCarRegistration();
   }

   public final void setReaderAddress(String value) {
      this.settings.setReaderAddress(value);
   }

   public final String getReaderAddress() {
      return this.settings.getReaderAddress();
   }

   public final void setCarId(int value) {
      this.settings.setCarId(value);
   }

   public final int getCarId() {
      return this.settings.getCarId();
   }

   public final void setCurrentYear(int value) {
      this.settings.setCurrentYear(value);
   }

   public final int getCurrentYear() {
      return this.settings.getCurrentYear();
   }

   public final void setDriverId(int value) {
      this.settings.setDriverId(value);
   }

   public final int getDriverId() {
      return this.settings.getDriverId();
   }

   public final void setTimeOffsetHours(int value) {
      this.settings.setTimeOffsetHours(value);
   }

   public final int getTimeOffsetHours() {
      return this.settings.getTimeOffsetHours();
   }

   public final void setGpsMode(int value) {
      this.settings.setGpsMode(value);
   }

   public final int getGpsMode() {
      return this.settings.getGpsMode();
   }

   /**
    * userName and password can be read here but not set, because this facade has no setter for
    * either.
    */
   public final String getUserName() {
      return this.settings.getUserName();
   }

   public final String getPassword() {
      return this.settings.getPassword();
   }

   public final String getNewestVersion() {
      return this.settings.getNewestVersion();
   }

   public final String getVersionFlag() {
      return this.settings.getVersionFlag();
   }

   /**
    * Of these flags, only waybill and fuel also have setters below; syncEnabled has a setter but
    * no getter here.
    */
   public final boolean isWorkEnabled() {
      return this.settings.isWorkEnabled();
   }

   public final boolean isRefuelEnabled() {
      return this.settings.isRefuelEnabled();
   }

   public final boolean isServiceEnabled() {
      return this.settings.isServiceEnabled();
   }

   public final boolean isWaybillEnabled() {
      return this.settings.isWaybillEnabled();
   }

   public final boolean isFuelEnabled() {
      return this.settings.isFuelEnabled();
   }

   public final boolean isStartReadoutEnabled() {
      return this.settings.isStartReadoutEnabled();
   }

   public final boolean isRefuelReadoutEnabled() {
      return this.settings.isRefuelReadoutEnabled();
   }

   public final boolean isServiceReadoutEnabled() {
      return this.settings.isServiceReadoutEnabled();
   }

   public final boolean isPalletScanEnabled() {
      return this.settings.isPalletScanEnabled();
   }

   /**
    * Waybill, fuel and sync are the only flags that can be changed through this facade.
    */
   public final void setWaybillEnabled(boolean value) {
      this.settings.setWaybillEnabled(value);
   }

   public final void setFuelEnabled(boolean value) {
      this.settings.setFuelEnabled(value);
   }

   public final void setSyncEnabled(boolean value) {
      this.settings.setSyncEnabled(value);
   }
}
