package unnamed;

import fi.norrovex.rm.client.midp.view.RMMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Controls screen transitions and operations. 
 */
public final class AppController {
	/**
	 * Menu-tab controller.
	 */
	private CarListScreen tabScreen;
	
	/**
	 * Route screen.
	 */
	public WorkScreen routeScreen;
	
	/**
	 * Storage used for application settings and data.
	 */
	private AppFacade storage;
	
	/**
	 * Screen that shows a notice.
	 */
	private ReasonForm noticeScreen;
	
	/**
	 * Session menu, holds the logged in user.
	 */
	private LoginForm session;
	
	/**
	 * GPS tracking.
	 */
	private GpsTrackingManager tracking;
	
	public Display display;
	
	/**
	 * Time offset in milliseconds.
	 */
	private long timeOffset;
	
	/**
	 * Main menu form.
	 */
	private ProgressForm mainMenu;

	/**
	 * Create work form.
	 */
	private WorkForm workForm;

	/**
	 * Profile list.
	 */
	private ProfileList profileList;

	/**
	 * Information screen.
	 */
	public MainMenu aboutScreen;

	/**
	 * Help screen.
	 */
	private HelpForm alertScreen;

	/**
	 * Shows manual sync.
	 */
	private ServiceForm infoScreen;

	/**
	 * Screen opened for editing a profile.
	 */
	private NewTaskScreen lorryFormScreen;

	/**
	 * Cargo-form. Used to create or modify cargos.
	 */
	private WaybillForm cargoScreen;

	/**
	 * Waybill list.
	 */
	private WaybillList reportScreen;

	/**
	 * Summary screen.
	 */
	private SettingsScreen summaryScreen;

	/**
	 * Running hours screen.
	 */
	private RunningHoursScreen jobScreen;

	/**
	 * Work list screen.
	 */
	private ShiftMenu workListScreen;

	/**
	 * MIDlet that owns this controller.
	 */
	private RMMidlet midlet;

	public AppController(
			final RMMidlet aMidlet,
			final AppFacade appStorage) {

		/* Keep a reference to the MIDlet for application
		 * properties and exiting.
		 */
		midlet = aMidlet;

		storage = appStorage;

		// Display is bound to the MIDlet. All screen switches below go through this single
		// instance.
		display = Display.getDisplay(aMidlet);

		// Storage gets its controller before the screens are built, because the screen
		// constructors receive this controller.
		appStorage.attachController(this);

		// initScreens also stores default Settings when none exist, and clears the sync flag on
		// every start. initDefaults then fills first-start values.
		initScreens();
		initDefaults();
	}
	
	/**
	 * Release application resources - prepares for closing.
	 */
	public final void release() {
		// The job screen is stopped before its reference is dropped. release may run only once,
		// because a second call would hit the null jobScreen.
		jobScreen.stop();
		// After release, any method that uses a screen fails on its null reference.
		workForm = null;
		tabScreen = null;
		mainMenu = null;
		alertScreen = null;
		infoScreen = null;
		lorryFormScreen = null;
		profileList = null;
		session = null;
		aboutScreen = null;
		cargoScreen = null;
		reportScreen = null;
		summaryScreen = null;
		jobScreen = null;
		routeScreen = null;
		workListScreen = null;
		noticeScreen = null;
		tracking = null;

		// Per MIDP, a null current displayable asks for the application to be moved to the
		// background.
		display.setCurrent(null);
	}
	
	
	
	/**
	 * Handle commands not handled by the screens themselves;
	 * exits on an 'Exit' command.
	 * @param command Command that should be handled.
	 */
	public final void handleCommand(final Command command) {
		// Only EXIT is handled here. Every other unhandled command is ignored.
		if (command.getCommandType() == Command.EXIT) {
			exitApp();
		}
	}
	
	/**
	 * Get an item from storage
	 * @param id an id
	 * @param year calendar year
	 * @return the item found
	 * @throws IOException on data reading errors from storage
	 */
	public final SessionRecord fetchItem(
			final int id,
			final int year) throws IOException {
		
		return storage.loadSummary(id, year);
	}
	
	/**
	 * Retrieves records related to the given record.
	 * @param entry Record to query by.
	 * @return Found records.
	 * @throws IOException In case there was a reading-error.
	 */
	public final KeyRecord[] fetchChildren(final KeyRecord entry)
		throws IOException {

		return storage.loadKeyRecords(entry);
	}
	
	/**
	 * Exits application.
	 */
	public final void exitApp() {
		midlet.quit();
	}
	
	/**
	 * Get version information
	 * @return version
	 */
	public final String versionInfo() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Localizer.get("TXT_VERSION"));
		buffer.append(" ");
		// getAppProperty returns null for a missing attribute, and StringBuffer then appends the
		// text "null".
		buffer.append(midlet.getAppProperty("MIDlet-Version"));
		buffer.append("\n");
		buffer.append(Localizer.get("TXT_COPYRIGHT"));
		buffer.append("\n");
		buffer.append(midlet.getAppProperty("MIDlet-Vendor"));
		
		return buffer.toString();
	}
	
	/**
	 * 
	 * @param userId the user selected
	 * @return car data
	 * @throws IOException storage error
	 */
	public final CarRecord[] fetchLorries(
			final int userId) throws IOException {
		
		return storage.loadCarsFor(userId);
	}
	
	/**
	 * Retrieves vehicles.
	 * @param year Calendar year
	 * @return Array of car-data.
	 * @throws IOException in case there was a problem loading cars.
	 */
	public final CarRecord[] fetchLorriesByYear(
			final int year) throws IOException {
		
		return storage.loadCarsByOwner(year);
	}
	
	/**
	 * Retrieves all cars from storage.
	 * @return Array of all cars in storage.
	 * @throws IOException if there was an error reading from storage.
	 */
	public final CarRecord[] fetchAllLorries()
		throws IOException {
		
		return storage.loadAllCars();
	}

	/**
	 * Retrieves the primary id from storage.
	 * @return Value stored as primary id.
	 */
	public final int getPendingCount() {
		return storage.getPrimaryId();
	}
	
	/**
	 * Retrieve server URL
	 * @return the server URL
	 */
	public final String getServerUrl() {
		return storage.getNameText();
	}
	
	/**
	 * Retrieves user name.
	 * @return The user name.
	 */
	public final String getUsername() {
		return storage.getTitleText();
	}

	/**
	 * Retrieves the logged-in flag.
	 * @return Logged-in flag.
	 */
	public final boolean isLoggedIn() {
		return storage.isEnabled();
	}

	/**
	 * Retrieves records by two ids.
	 * @param firstId First id.
	 * @param secondId Second id.
	 * @return Found records.
	 * @throws IOException In case storage access failed.
	 */
	public final ServiceRecord2[] fetchReports(
			final int firstId,
			final int secondId) throws IOException {
		
		return storage.loadBreaks(firstId, secondId);
	}

	/**
	 * Retrieves customer name.
	 * @return Customer name
	 */
	public final String getCompany() {
		return storage.getLabelText();
	}

	/**
	 * Retrieves year offset.
	 * @return Year offset.
	 */
	public final int getYearOffset() {
		return storage.getCounter();
	}
	
	/**
	 * Retrieves synchronization flag
	 * @return synchronization flag
	 */
	public final boolean isSyncEnabled() {
		return storage.isLocked();
	}

	/**
	 * Returns auto-login -flag.
	 * @return Auto-login flag.
	 */
	public final boolean isAutoLogin() {
		return storage.isMuted();
	}

	/**
	 * Returns readout-required setting.
	 * @return Readout-required flag.
	 */
	public final boolean isReadoutRequired() {
		return storage.isHidden();
	}

	/**
	 * Flag that indicates whether notify is enabled or not.
	 * @return Notify flag.
	 */
	public final boolean isNotifyEnabled() {
		return storage.isFlagged();
	}
	
	/**
	 * Retrieves "Car required" -setting.
	 * @return True if car-selection is required.
	 */
	public final boolean isCarRequired() {
		return storage.isReady();
	}

	/**
	 * Retrieves start readout -setting.
	 * If this is on, the start readout field is prefilled.
	 * @return Start readout -setting.
	 */
	public final boolean isStartReadoutEnabled() {
		return storage.isActive();
	}

	/**
	 * Retrieves "Fuel enabled" -setting.
	 * When fuel -setting is enabled, then user is asked for
	 * fuel consumption at work-end.
	 * @return Fuel -setting.
	 */
	public final boolean isFuelEnabled() {
		return storage.isDirty();
	}

	/**
	 * Returns user's address.
	 * @return User's address as text string.
	 */
	public final String getAddress() {
		return storage.getAddressText();
	}

	/**
	 * Returns user's ID.
	 * @return User's ID.
	 */
	public final String getUserId() {
		return storage.getMessageText();
	}
	
	/**
	 * Retrieves all work data for a year.
	 * @param year Year in question.
	 * @return Array of shift records.
	 * @throws IOException In case local data could not be read.
	 */
	public final EntryRecord2[] fetchTrips(final int year)
		throws IOException {
		
		return storage.loadShifts(year);
	}
	
	/**
	 * Retrieves all work-data.
	 * @return Array of shift records.
	 * @throws IOException In case local data could not be read.
	 */
	public final EntryRecord2[] fetchAllTrips()
		throws IOException {
		
		return storage.loadAllShifts();
	}
	
	/**
	 * Retrieves records for an id.
	 * @param pricelistId Pricelist ID.
	 * @return Found records.
	 * @throws IOException In case there was a reading-error.
	 */
	public final KeyRecord[] fetchChildItems(final int pricelistId)
		throws IOException {
		
		return storage.loadKeyRecordsFor(pricelistId);
	}
	
	/**
	 * Returns driver name.
	 * @return Driver name which is shown in title bars etc.
	 */
	public final String getDriverName() {
		return storage.getRegionText();
	}
	
	/**
	 * Formats a time shifted by the time offset.
	 * @param date UNIX-time date as longinteger.
	 * @return Formatted time as a string.
	 */
	public final String formatDate(final long date) {
		// Both formatters add timeOffset, which is 0 until setSyncIntervalHours is called.
		return TimeFormat.formatClock(date + timeOffset);
	}
	
	/**
	 * Formats a date and time shifted by the time offset.
	 * @param date UNIX-time date as longinteger.
	 * @return Formatted date and time as a string.
	 */
	public final String formatTime(final long date) {
		return TimeFormat.formatDateTime(date + timeOffset);
	}

	/**
	 * Retrieves settings from local storage.
	 * @return Setting object with information gathered from local storage.
	 */
	public final Settings getSettings() {
		return storage.getSettings();
	}
	
	/**
	 * Retrieves routes from storage.
	 * @param driverId Driver being queried.
	 * @param lorryId Lorry being queried.
	 * @return Found routes.
	 * @throws IOException In case storage access failed.
	 */
	public final FuelRecord[] fetchRoutes(
			final int driverId,
			final int lorryId) throws IOException {
			
		return storage.loadLogs(driverId, lorryId);
	}
	
	/**
	 * Retrieves driver tasks.
	 * @param driverId Driver being queried.
	 * @return Found tasks.
	 * @throws IOException In case there was a problem accessing local storage.
	 */
	public final EventRecord[] fetchDrivers(final int driverId) throws IOException {
		return storage.loadTasks(driverId);
	}
	
	/**
	 * Retrieves trip-profiles from storage.
	 * @param year Year which is retrieved or asked for.
	 * @return Array of profiles found in storage, mapped to given calendar year.
	 * @throws IOException In case there was a problem accessing the storage.
	 */
	public final Profile[] fetchProfiles(final int year) throws IOException {
		return storage.loadTrips(year);
	}
	
	/**
	 * Retrieves all driver tasks from storage.
	 * @return Array of all EventRecord objects.
	 * @throws IOException In case there was a problem accessing storage.
	 */
	public final EventRecord[] fetchAllDrivers() throws IOException {
		return storage.loadAllTasks();
	}
	
	/**
	 * Retrieves "Trip profiles" from local storage.
	 * @return Array of profiles in local storage.
	 * @throws IOException In case local storage could not be accessed.
	 */
	public final Profile[] loadCachedProfiles() throws IOException {
		return storage.loadAllTrips();
	}
	
	/**
	 * Get timeout
	 * @return the timeout
	 */
	public final int getTimeout() {
		return storage.getRateValue();
	}

	
	
	/**
	 * Set the current time offset in hours
	 * @param offset time offset in hours
	 */
	public final void setSyncIntervalHours(final int offset) {
		// convert hours to milliseconds
		timeOffset = offset * 3600 * 1000;
		// The offset is kept in milliseconds but stored in hours. For example, 3 hours gives a
		// timeOffset of 10,800,000 ms and a stored value of 3. The int product stays exact only up
		// to 596 hours.
		storage.setCounterValue(offset);
	}
	
	/**
	 * Set new device timeout
	 * @param timeout the new timeout
	 */
	public final void setTimeout(final int timeout) {
		storage.setCodeValue(timeout);
	}
	
	/**
	 * Retrieves number of cached objects in local storage.
	 * @return The number of cached objects.
	 */
	public final int getCachedCount() {
		return storage.getTempValue();
	}
	
	/**
	 * 
	 * @param from First argument
	 * @param to Second argument
	 * @param calendarYear Calendar year.
	 * @return List of records
	 * @throws IOException In case local storage could not be accessed.
	 */
	public final Vector fetchRecords(
			final int from,
			final int to,
			final int calendarYear)
		throws IOException {
		
		return storage.loadVectorRange(from, to, calendarYear);
	}
	
	/**
	 * Fetches jobs of a year. 
	 * @param year Year is being searched.
	 * @return Found jobs.
	 * @throws IOException In case storage could not be accessed.
	 */
	public final EntryRecord[] fetchJobs(final int year) throws IOException {
		return storage.loadSlots(year);
	}
	
	/**
	 * Get latest server error message
	 * @return error message
	 */
	public final String getLastError() {
		return storage.getCodeText();
	}
	
	
	/**
	 * Retrieves application version.
	 * @return Application version as string.
	 */
	public final String getAppVersion() {
		// The MIDlet-Version attribute must be present. getAppProperty returns null otherwise, and
		// trim would then fail.
		String ver = midlet.getAppProperty("MIDlet-Version");
		return ver.trim();
	}
	
	/**
	 * 
	 * @return the calendar year being processed
	 */
	public final int getCurrentYear() {
		return storage.getLimitValue();
	}
	
	/**
	 * Initiates default values in case no address has been stored yet.
	 */
	private void initDefaults() {
		// This runs only while no address is stored. The Address attribute must exist in the
		// descriptor.
		if (getAddress().equals("")) {
			storage.setTitleText(midlet.getAppProperty("Address").trim());
			storage.setEnabled(true);
			storage.setMuted(true);
		}
	}
	
	/**
	 * Intialize-screens.
	 */
	private void initScreens() {
		mainMenu = new ProgressForm();
		workForm = new WorkForm(this);
		tabScreen = new CarListScreen(this);
		alertScreen = new HelpForm(this);
		infoScreen = new ServiceForm(this);
		lorryFormScreen = new NewTaskScreen(this);
		profileList = new ProfileList(this);
		session = new LoginForm(this);
		aboutScreen = new MainMenu(this);
		cargoScreen = new WaybillForm(this);
		reportScreen = new WaybillList(this);
		summaryScreen = new SettingsScreen(this);
		jobScreen = new RunningHoursScreen(this);
		routeScreen = new WorkScreen(this);
		workListScreen = new ShiftMenu(this);
		noticeScreen = new ReasonForm(this);

		// Default settings are saved only if none are stored, so existing settings survive a
		// restart.
		Settings settings = getSettings();
		if (settings == null) {
			saveSettings(new Settings());
		}
		// The sync flag is reset to false on every start, whatever was stored before.
		setSyncEnabled(false);
		timeOffset = 0L;
	}
	
	/**
	 * Save a service record
	 * @param serviceBreak the record to be saved
	 * @throws IOException in case of storage errors
	 */
	public final void saveReport(
			final ServiceRecord2 serviceBreak) throws IOException {
		
		storage.saveBreak(serviceBreak);
	}

	/**
	 * Loads entries from storage.
	 * @param queryEntry Entry being searched by.
	 * @param filterMode Filter mode.
	 * @return Found entries.
	 * @throws IOException If storage access fails.
	 */
	public final EntryRecord[] fetchJobsByDriver(
			final EntryRecord queryEntry,
			final int filterMode) throws IOException {
		
		return storage.loadSlotsAfter(queryEntry, filterMode);
	}
	
	/**
	 * Saves route.
	 * @param route Route to be saved.
	 * @throws IOException In case local storage access failed.
	 */
	public final void saveRoute(
			final FuelRecord route) throws IOException {
		
		storage.saveLog(route);
	}
	
	/**
	 * Get work records for a work record
	 * @param workRecord the record to query by
	 * @return found records
	 * @throws IOException in case of storage faults
	 */
	public final Vector fetchWorkRecords (final WorkRecord workRecord)
		throws IOException {
		
		return storage.loadVectorForDay(workRecord);
	}
	
	/**
	 * Save a record
	 * @param record record to save
	 * @throws Exception in case the storage failed
	 */
	public final void saveEntry(
		final GpsRecord record
		) throws Exception {
			
			storage.addAlarm(record);
		}
	
	/**
	 * Delete a record
	 * @param record record to delete
	 * @throws Exception in case the storage failed
	 */
	public final void deleteEntry(
		final GpsRecord record
		) throws Exception {
			
			storage.removeAlarm(record);
		}
	
	public final void saveItems(
		final Vector services
		) throws Exception {
		
		storage.saveVector(services);
	}

	/**
	 * Retrieves user info.
	 * @param userName User name specified.
	 * @param userPin User PIN-code.
	 * @return User info-object, or null if login failed.
	 * @throws IOException In case of storage errors.
	 */
	public final UserInfo login(
			final String userName,
			final String userPin) throws IOException {
		
		UserInfo result = null;
		
		SettingsRecord settingsRecord = new SettingsRecord();
		String audit = null;
		String error = null;

		// A successful login needs exactly five elements: a positive Integer id, a UserInfo, a
		// SettingsRecord and two Strings. Any other shape, or an id of 0 or less, returns null and
		// writes no log entry. Wrong element types throw ClassCastException.
		Vector loginInfo = storage.loadVectorBetween(userName, userPin);
		int size = loginInfo.size();

		// Expects five elements, the first a positive id
		if (size == 5 && loginInfo.elementAt(0) instanceof Integer) {
			Integer id = (Integer) loginInfo.elementAt(0);

			if (id.intValue() > 0) {
				result = (UserInfo) loginInfo.elementAt(1);
				settingsRecord = (SettingsRecord) loginInfo.elementAt(2);
				audit = (String) loginInfo.elementAt(3);
				error = (String) loginInfo.elementAt(4);

				storage.addLogEntry(settingsRecord, audit, error);
			}
		}

		return result;
	}

	/**
	 *
	 * @param currentWork
	 * @param previousWork
	 * @param formMode Work-form mode.
	 */
	public final void showWorkForm(
			final WorkRecord currentWork,
			final WorkRecord previousWork,
			final byte formMode) {
		
		workForm.showWork(currentWork, previousWork, formMode);
	}

	/**
	 *
	 * @param selected Car-record that was selected.
	 */
	public final void selectLorry(
			final CarRecord selected) {
		
		// The lorry is set on the form already showing instead of calling showWork again, so the
		// fields keep what the user has typed.
		workForm.setLorry(selected);
		workForm.refreshTitle();
		// The form is shown directly, bypassing showWork and its lorry-id check.
		display.setCurrent(workForm);
	}

	/**
	 * Save vehicles in local storage.
	 * @param lorries Car records being saved in local storage.
	 * @throws IOException In case local storage could not be accessed.
	 */
	public final void saveLorries(final CarRecord[] lorries) throws IOException {
		storage.saveCars(lorries);
	}

	/**
	 * Setup new driver ID.
	 * @param driverId ID of the driver.
	 */
	public final void setDriverId(final int driverId) {
		storage.setPrimaryId(driverId);
	}

	/**
	 * Show TabScreen with the given tab.
	 * @param selected Selected menu -tab.
	 */
	public final void showMenuTab(final byte selected) {
		tabScreen.startAction(selected);
	}

	/**
	 * Resets and shows the main menu.
	 */
	public final void showMainMenu() {
		// The menu is reset before it is shown, so no earlier progress remains visible.
		mainMenu.reset();
		display.setCurrent(mainMenu);
	}

	/**
	 * Shows the information screen.
	 */
	public final void showInfo() {
		display.setCurrent(aboutScreen);
	}

	/**
	 * Shows item.
	 * @param isStartMode True mode is start-mode.
	 * @param service Service related to operation.
	 */
	public final void showItem(
			final boolean isStartMode,
			final SessionRecord service) {
		
		aboutScreen.refresh(isStartMode, service);
	}

	/**
	 * Shows progress-message on main menu screen.
	 * @param progressMessage Progress message.
	 */
	public final void showProgress(final String progressMessage) {
		mainMenu.setHeading(progressMessage);
	}
	
	/**
	 *
	 * @param title Title of the help
	 * @param helpText The help text
	 * @param parent Parent display.
	 */
	public final void showHelp(
			final String title,
			final String helpText,
			final Displayable parent) {
		
		alertScreen.show(title, helpText, parent);
	}

	/**
	 * Displays manual synchronization.
	 */
	public final void showSyncForm() {
		display.setCurrent(infoScreen);
	}

	/**
	 * Run Manual synchronization.
	 */
	public final void runSync() {
		infoScreen.show();
	}

	/**
	 * Saves a server address.
	 * @param serverAddress The server address.
	 */
	public final void setServerAddress(final String serverAddress) {
		storage.setNameText(serverAddress);
	}

	/**
	 * Show profile editor screen.
	 * @param record Profile.
	 * @param prevWork Work-record.
	 * @param entry Entry.
	 */
	public final void showProfileEdit(Profile record, WorkRecord prevWork, EntryRecord entry) {
		lorryFormScreen.open(record, prevWork, entry);
	}
	
	/**
	 * Shows the lorry form screen.
	 */
	public final void showLorryListForm() {
		display.setCurrent(lorryFormScreen);
	}

	/**
	 * Shows a notice form with the given reason.
	 * @param reason Reason shown on the form.
	 */
	public final void showNotice(final String reason) {
		noticeScreen.showForm(reason);
	}

	/**
	 * Set filter for Lorry-list
	 * @param filter the filter
	 */
	public final void showSearchResults(final String filter) {
		lorryFormScreen.setFilter(filter);
	}

	public final void showProfilesFor(
			final WorkRecord currentWork,
			final WorkRecord previousWork) {
		
		// Back on the profile list returns to whatever screen is current at the moment of this
		// call.
		profileList.showProfiles(currentWork, previousWork, display.getCurrent());
	}

	/**
	 * Set password.
	 * @param newPin Pin used for logging into system.
	 */
	public final void setPin(final String newPin) {
		storage.setTitleText(newPin);
	}
	
	/**
	 * Save work
	 * @param dayWorks the works to be saved
	 * @throws IOException storage exception
	 */
	public final void saveTrips(final EntryRecord2[] dayWorks)
		throws IOException {
		
		storage.saveShifts(dayWorks);
	}
	
	/**
	 * Show cargo-form.
	 * @param doMod modification flag
	 * @param work the work where the cargo is related to.
	 * @param cargoLoad Current cargoLoad
	 */
	public final void showCargoForm(
		final boolean doMod,
		final WorkRecord work,
		final KeyRecord cargoLoad) {
			
			cargoScreen.show(doMod, work, cargoLoad);
		}
	
	/**
	 * Shows the waybill list.
	 */
	public final void showReportForm() {
		display.setCurrent(reportScreen);
	}
	
	/**
	 * Show KeyRecord-list containing cargoes.
	 * @param work the work
	 * @param cargos cargo records
	 */
	public final void showCargoList(
		final WorkRecord work,
		final KeyRecord[] cargos) {
			
			reportScreen.showWaybills(work, cargos);
		}
	
	public final void showRecord(
		final WorkRecord workRecord
		) {
			
			reportScreen.showDriver(workRecord);
		}
	
	/**
	 * Change user name
	 * @param userName1 new user name
	 */
	public final void setUserName(final String userName1) {
		storage.setAddressText(userName1);
	}
	
	/**
	 * Show a summary.
	 */
	public final void showSummary() {
		summaryScreen.loadValues();
	}
	
	/**
	 * Shows a new refuel form.
	 */
	public final void showDetails() {
		// A new refuel form is built on every call, so nothing carries over from the previous one.
		RefuelForm form = new RefuelForm(this);
		display.setCurrent(form);
	}
	
	/**
	 * Opens a new refuel form.
	 */
	public final void refreshDetails() {
		RefuelForm form = new RefuelForm(this);
		form.open();
	}
	
	/**
	 * Save driver tasks in database.
	 * @param driverTasks Driver-tasks list.
	 * @throws IOException In case storage access failed.
	 */
	public final void saveDrivers(
			final EventRecord[] driverTasks) throws IOException {
		
		storage.saveTasks(driverTasks);
	}

	/**
	 * Save profiles in database.
	 * @param newProfiles Profiles to save.
	 * @throws IOException In case storage access failed.
	 */
	public final void saveProfiles(
			final Profile[] newProfiles) throws IOException {
		
		storage.saveTrips(newProfiles);
	}

	/**
	 * Shows job list.
	 * @param work Work-record.
	 * @param records Records to show.
	 */
	public final void showJobs(
			final WorkRecord work,
			final EntryRecord[] records) {
		
		jobScreen.start(work, records);
	}
	
	public final void showRouteForm() {
		display.setCurrent(routeScreen);
	}

	/**
	 *
	 * @param selectedProfile Profile that is selected
	 * @param currentWork
	 * @param previousWork
	 */
	public final void showRouteEditor(
			final Profile selectedProfile,
			final WorkRecord currentWork,
			final WorkRecord previousWork) {
		
		routeScreen.start2(selectedProfile, currentWork, previousWork);
	}

	/**
	 * Sets loaded tasks on the route screen. 
	 * @param records Loaded tasks.
	 */
	public final void showRoutes(final Vector records) {
		routeScreen.onTasksLoaded(records);
	}

	/**
	 * Reloads the route screen's job.
	 */
	public final void refreshRoutes() {
		routeScreen.loadJob();
	}

	/**
	 * Show list of jobs to choose a job from.
	 * @param jobItems List of jobs being suggested.
	 * @param showNotice Flag passed to the route screen.
	 */
	public final void showJobSelection(
			final EntryRecord[] jobItems,
			final boolean showNotice) {
		
		routeScreen.setTasks(jobItems, showNotice);
	}

	/**
	 * Shows the work list.
	 */
	public final void showWorkList() {
		workListScreen.show();
	}

	/**
	 * 
	 * @param entry
	 * @param work
	 */
	public final void showItemFor(
			final SessionRecord entry,
			final WorkRecord work) {
		
		workListScreen.setShiftInfo(entry, work);
	}

	/**
	 * Setup year.
	 * @param year Year.
	 */
	public final void setYear(final int year) {
		storage.setRateValue(year);
	}

	/**
	 * 
	 * @param cacheSize
	 */
	public final void setCacheSize(final int cacheSize) {
		storage.setLimitValue(cacheSize);
	}

	/**
	 * Shows the session menu.
	 */
	public final void refreshSession() {
		session.show();
	}

	/**
	 * Save current settings to local storage
	 * @param settings Settings-object
	 */
	public final void saveSettings(
			final Settings settings) {
		
		storage.saveSettings(settings);
	}

	/**
	 * @param flag Current flag.
	 */
	public final void setSyncEnabled(final boolean flag) {
		storage.setLocked(flag);
	}

	/**
	 * Show a displayable
	 * @param window
	 */
	public final void showDisplayable(final Displayable window) {
		display.setCurrent(window);
	}

	/**
	 * Set password
	 * @param newPin Pin - number-only.
	 */
	public final void setPassword(final String newPin) {
		storage.setMessageText(newPin);
	}

	/**
	 * Get sync state
	 * @return sync state
	 */
	public final String getSyncState() {
		return storage.getSecondaryText();
	}

	private void showAlert(
			final String alertTitle,
			final String alertText,
			final Image image,
			final AlertType alertType,
			final int timeout,
			final Displayable nextScreen) {
		
		// Every alert is also printed to standard output.
		System.out.println("SHOWALERT: " + alertTitle + ", " + alertText);

		final Alert alert = new Alert(alertTitle);
		alert.setString(alertText);
		alert.setImage(image);
		alert.setType(alertType);

		// A timeout of 0 becomes FOREVER, so info alerts stay until dismissed. Error alerts pass
		// FOREVER directly.
		if (timeout != 0) {
			alert.setTimeout(timeout);
		} else {
			alert.setTimeout(Alert.FOREVER);
		}

		// With no next screen, the alert returns to the current one. MIDP throws
		// IllegalArgumentException if that screen is itself an Alert. The alert goes through the
		// event queue, after the screens asked for before it: MicroEmulator shows an alert at once
		// but queues other screens, which would then cover it.
		display.callSerially(new Runnable() {
			public void run() {
				if (nextScreen == null) {
					display.setCurrent(alert, display.getCurrent());
				} else {
					display.setCurrent(alert, nextScreen);
				}
			}
		});
	}

	/**
	 * Shows error alert
	 * @param error error text
	 * @param nextDisplayable the displayable to show next
	 */
	public final void showErrorAlert(
			final String error,
			final Displayable nextDisplayable) {
		
		// Error and info alerts have no title.
		showAlert(null, error, null, AlertType.ERROR, Alert.FOREVER, nextDisplayable);
	}

	/**
	 * Shows info alert
	 * @param error info text
	 * @param nextDisplayable the displayable to show next
	 */
	public final void showInfoAlert(
			final String error,
			final Displayable nextDisplayable) {
		
		showAlert(null, error, null, AlertType.INFO, 0, nextDisplayable);
	}

	/**
	 * Advances the main menu's progress.
	 */
	public final void hideProgress() {
		mainMenu.advance();
	}
	
	/**
	 * Retrieves records related to the given record.
	 * @param entry Record to query by.
	 * @return Found records.
	 * @throws IOException In case there was a reading-error.
	 */
	public final KeyRecord[] fetchParentItems(
			final KeyRecord entry) throws IOException {

		return storage.loadRecordsAlt(entry);
	}
	
	
	
	public final void saveRecord(
			final WorkRecord work) throws IOException {
			
			storage.removeVectorForDay(work);
		}



/**
 * Save work
 * @param dayWork the work to be saved
 * @throws IOException storage exception
 */
public final void saveItem(
		final SessionRecord dayWork
		) throws IOException {
			
			storage.saveSummary(dayWork);
		}



/**
 * Getter for current user
 * @return current user
 */
public final UserInfo getLoggedInUser() {
	return session.loginResult;
}



/**
 * Creates the tracking manager.
 */
public final void startWizard() {
	// Each call replaces the previous tracking manager reference.
	tracking = new GpsTrackingManager(this);
}
public final void startSelectedWork() {
	// Scanning opens only when the route screen has a current job. Otherwise the error alert
	// returns to the about screen.
	if (routeScreen.currentJob != null) {
	BarcodeScanner sc = new BarcodeScanner(this);
	sc.open(routeScreen.currentJob.workId);
	}
	else
	{
		showErrorAlert("Ty\u00f6t\u00e4 ei ole aloitettu", aboutScreen);
	}
}

public final boolean isWorkStartEnabled() {
	return storage.isReminded();
}
}
