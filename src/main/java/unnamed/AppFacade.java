package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Forwards each call of AppController to one StorageFacade (the server) or to SettingsFacade (the
 * phone's own stores). What each call does is decided by the method it reaches, not by the name
 * used here.
 */
public final class AppFacade {
   private StorageFacade server = new StorageFacade();
   private SettingsFacade settings = new SettingsFacade();

   public final void attachController(AppController controller) {
      this.server.setNavigator(controller);
   }

   public final SessionRecord loadSummary(int id, int year) throws IOException {
      return this.server.getEntry(id, year);
   }

   public final KeyRecord[] loadKeyRecords(KeyRecord waybill) throws IOException {
      return this.server.findWaybills(waybill);
   }

   public final CarRecord[] loadCarsFor(int userId) throws IOException {
      return this.server.getCars(userId);
   }

   public final CarRecord[] loadCarsByOwner(int year) throws IOException {
      return this.server.getCarList(year);
   }

   public final ServiceRecord2[] loadBreaks(int year, int carId) throws IOException {
      return this.server.getOperations(year, carId);
   }

   public final EntryRecord2[] loadShifts(int year) throws IOException {
      return this.server.getRecords(year);
   }

   public final KeyRecord[] loadKeyRecordsFor(int workId) throws IOException {
      return this.server.getWaybillList(workId);
   }

   public final FuelRecord[] loadLogs(int year, int carId) throws IOException {
      return this.server.getItems(year, carId);
   }

   public final EventRecord[] loadTasks(int year) throws IOException {
      return this.server.getTransactionRecords(year);
   }

   public final Profile[] loadTrips(int year) throws IOException {
      return this.server.getProfiles(year);
   }

   public final Vector loadVectorRange(int year, int driverId, int carId) throws IOException {
      return this.server.queryEntries(year, driverId, carId);
   }

   public final EntryRecord[] loadSlots(int shiftId) throws IOException {
      return this.server.getParts(shiftId);
   }

   public final EntryRecord[] loadSlotsAfter(EntryRecord entry, int shiftId) throws IOException {
      return this.server.updatePart(entry, shiftId);
   }

   public final void saveBreak(ServiceRecord2 report) throws IOException {
      this.server.saveOperation(report);
   }

   public final void saveLog(FuelRecord refuel) throws IOException {
      this.server.saveItem(refuel);
   }

   public final Vector loadVectorForDay(WorkRecord work) throws IOException {
      return this.server.loadWaybillList(work);
   }

   public final void removeVectorForDay(WorkRecord work) throws IOException {
      this.server.saveWaybillList(work);
   }

   public final Vector loadVectorBetween(String user, String password) throws IOException {
      return this.server.searchEntries(user, password);
   }

   public final KeyRecord[] loadRecordsAlt(KeyRecord waybill) throws IOException {
      return this.server.loadWaybills(waybill);
   }

   public final void saveSummary(SessionRecord shift) throws IOException {
      this.server.saveQueryResult(shift);
   }

   public final void addAlarm(GpsRecord gps) throws Exception {
      this.server.runCallback(gps);
   }

   public final void removeAlarm(GpsRecord gps) throws Exception {
      this.server.runCallbackAsync(gps);
   }

   public final void saveVector(Vector pallets) throws Exception {
      this.server.saveAll(pallets);
   }

   public final CarRecord[] loadAllCars() throws IOException {
      return SettingsFacade.loadCars();
   }

   public final void saveCars(CarRecord[] cars) throws IOException {
      SettingsFacade.saveItems(cars);
   }

   public final EntryRecord2[] loadAllShifts() throws IOException {
      return SettingsFacade.loadFuelTypes();
   }

   public final void saveShifts(EntryRecord2[] fuelTypes) throws IOException {
      SettingsFacade.saveFuelTypes(fuelTypes);
   }

   public final EventRecord[] loadAllTasks() throws IOException {
      return SettingsFacade.loadAccounts();
   }

   public final void saveTasks(EventRecord[] taskTypes) throws IOException {
      SettingsFacade.saveAccounts(taskTypes);
   }

   public final Profile[] loadAllTrips() throws IOException {
      return SettingsFacade.loadRecords();
   }

   public final void saveTrips(Profile[] profiles) throws IOException {
      SettingsFacade.saveRecords(profiles);
   }

   public final Settings getSettings() {
      return SettingsFacade.loadSettings();
   }

   public final void addLogEntry(SettingsRecord record, String version, String flag) {
      this.settings.applyRecord(record, version, flag);
   }

   /**
    * The server client takes the saved address and credentials at once.
    */
   public final void saveSettings(Settings settings) {
      SettingsFacade.saveSettings(settings);
      this.server.reset();
   }

   public final void setTitleText(String value) {
      this.settings.setName(value);
   }

   public final String getAddressText() {
      return this.settings.getName();
   }

   public final void setNameText(String value) {
      this.settings.setTag(value);
   }

   public final String getLabelText() {
      return this.settings.getTag();
   }

   public final void setAddressText(String value) {
      this.settings.setCode(value);
   }

   public final String getRegionText() {
      return this.settings.getCode();
   }

   public final void setMessageText(String value) {
      this.settings.setNote(value);
   }

   public final String getSecondaryText() {
      return this.settings.getNote();
   }

   public final String getCodeText() {
      return this.settings.getSummary();
   }

   public final String getMessageText() {
      return this.settings.getDescription();
   }

   public final String getNameText() {
      return this.settings.getTitle();
   }

   public final String getTitleText() {
      return this.settings.getSubtitle();
   }

   public final void setPrimaryId(int value) {
      this.settings.setSequence(value);
   }

   public final int getPrimaryId() {
      return this.settings.getSequence();
   }

   public final void setLimitValue(int value) {
      this.settings.setLimit(value);
   }

   public final int getLimitValue() {
      return this.settings.getLimit();
   }

   public final void setRateValue(int value) {
      this.settings.setCount(value);
   }

   public final int getCounter() {
      return this.settings.getCount();
   }

   public final void setCounterValue(int value) {
      this.settings.setOffset(value);
   }

   public final int getRateValue() {
      return this.settings.getOffset();
   }

   public final void setCodeValue(int value) {
      this.settings.setLevel(value);
   }

   public final int getTempValue() {
      return this.settings.getLevel();
   }

   public final boolean isHidden() {
      return this.settings.isRepeating();
   }

   public final boolean isMuted() {
      return this.settings.isHidden();
   }

   public final boolean isLocked() {
      return this.settings.isActive();
   }

   public final boolean isEnabled() {
      return this.settings.isHighlighted();
   }

   public final boolean isDirty() {
      return this.settings.isDone();
   }

   public final boolean isActive() {
      return this.settings.isSilent();
   }

   public final boolean isReady() {
      return this.settings.isLocked();
   }

   public final boolean isFlagged() {
      return this.settings.isAutoSave();
   }

   public final boolean isReminded() {
      return this.settings.isFavorite();
   }

   public final void setEnabled(boolean value) {
      this.settings.setHighlighted(value);
   }

   public final void setMuted(boolean value) {
      this.settings.setDone(value);
   }

   public final void setLocked(boolean value) {
      this.settings.setPinned(value);
   }

}
