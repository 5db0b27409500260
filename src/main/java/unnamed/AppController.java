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
	private AppFacade facade;
	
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
	 * Progress form.
	 */
	private ProgressForm progressForm;

	/**
	 * Create work form.
	 */
	private WorkForm workForm;

	/**
	 * Profile list.
	 */
	private ProfileList profileList;

	/**
	 * Main menu.
	 */
	public MainMenu mainMenu;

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

		facade = appStorage;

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
		progressForm = null;
		alertScreen = null;
		infoScreen = null;
		lorryFormScreen = null;
		profileList = null;
		session = null;
		mainMenu = null;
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
	 * Fetches the driver's latest shift.
	 * @param year calendar year
	 * @param driverId the driver
	 * @return the shift found, or null
	 * @throws IOException on data reading errors from storage
	 */
	public final SessionRecord fetchLatestShift(
			final int year,
			final int driverId) throws IOException {
		
		return facade.fetchLatestShift(year, driverId);
	}
	
	/**
	 * Deletes a waybill.
	 * @param waybill Waybill to delete.
	 * @return The waybills left on its work.
	 * @throws IOException In case there was a reading-error.
	 */
	public final KeyRecord[] deleteWaybill(final KeyRecord waybill)
		throws IOException {

		return facade.deleteWaybill(waybill);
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
		
		return facade.fetchLorries(userId);
	}
	
	/**
	 * Retrieves vehicles.
	 * @param year Calendar year
	 * @return Array of car-data.
	 * @throws IOException in case there was a problem loading cars.
	 */
	public final CarRecord[] fetchLorriesByYear(
			final int year) throws IOException {
		
		return facade.fetchLorriesByYear(year);
	}
	
	/**
	 * Retrieves all cars from storage.
	 * @return Array of all cars in storage.
	 * @throws IOException if there was an error reading from storage.
	 */
	public final CarRecord[] loadCachedLorries()
		throws IOException {
		
		return facade.loadCachedLorries();
	}

	/**
	 * Retrieves the id of the chosen car.
	 * @return The car id, 0 when none is chosen.
	 */
	public final int getCarId() {
		return facade.getCarId();
	}
	
	/**
	 * Retrieve the newest client version, as told at login
	 * @return the version
	 */
	public final String getNewestVersion() {
		return facade.getNewestVersion();
	}
	
	/**
	 * Retrieves the flag sent with the newest client version.
	 * @return "0" or "1".
	 */
	public final String getVersionFlag() {
		return facade.getVersionFlag();
	}

	/**
	 * Retrieves the waybill setting.
	 * @return Waybill flag.
	 */
	public final boolean isWaybillEnabled() {
		return facade.isWaybillEnabled();
	}

	/**
	 * Retrieves service reports of a car.
	 * @param year Calendar year.
	 * @param carId The car.
	 * @return Found reports.
	 * @throws IOException In case storage access failed.
	 */
	public final ServiceRecord[] fetchReports(
			final int year,
			final int carId) throws IOException {
		
		return facade.fetchReports(year, carId);
	}

	/**
	 * Retrieves the session suffix of the server address.
	 * @return Session suffix
	 */
	public final String getSessionSuffix() {
		return facade.getSessionSuffix();
	}

	/**
	 * Retrieves the driver id.
	 * @return Driver id.
	 */
	public final int getDriverId() {
		return facade.getDriverId();
	}
	
	/**
	 * Retrieves service setting
	 * @return service flag
	 */
	public final boolean isServiceEnabled() {
		return facade.isServiceEnabled();
	}

	/**
	 * Returns refuel -flag.
	 * @return Refuel flag.
	 */
	public final boolean isRefuelEnabled() {
		return facade.isRefuelEnabled();
	}

	/**
	 * Returns work setting.
	 * @return Work flag.
	 */
	public final boolean isWorkEnabled() {
		return facade.isWorkEnabled();
	}

	/**
	 * Flag that indicates whether the service readout is prefilled or not.
	 * @return Service readout flag.
	 */
	public final boolean isServiceReadoutEnabled() {
		return facade.isServiceReadoutEnabled();
	}
	
	/**
	 * Retrieves "Refuel readout" -setting.
	 * @return True if the refuel readout is prefilled.
	 */
	public final boolean isRefuelReadoutEnabled() {
		return facade.isRefuelReadoutEnabled();
	}

	/**
	 * Retrieves start readout -setting.
	 * If this is on, the start readout field is prefilled.
	 * @return Start readout -setting.
	 */
	public final boolean isStartReadoutEnabled() {
		return facade.isStartReadoutEnabled();
	}

	/**
	 * Retrieves "Fuel enabled" -setting.
	 * When fuel -setting is enabled, then user is asked for
	 * fuel consumption at work-end.
	 * @return Fuel -setting.
	 */
	public final boolean isFuelEnabled() {
		return facade.isFuelEnabled();
	}

	/**
	 * Returns server's address.
	 * @return Server's address as text string.
	 */
	public final String getServerAddress() {
		return facade.getServerAddress();
	}

	/**
	 * Returns user's password.
	 * @return User's password.
	 */
	public final String getPassword() {
		return facade.getPassword();
	}
	
	/**
	 * Retrieves the fuel types of a year.
	 * @param year Year in question.
	 * @return Array of fuel types.
	 * @throws IOException In case local data could not be read.
	 */
	public final FuelType[] fetchFuelTypes(final int year)
		throws IOException {
		
		return facade.fetchFuelTypes(year);
	}
	
	/**
	 * Retrieves all fuel types from local storage.
	 * @return Array of fuel types.
	 * @throws IOException In case local data could not be read.
	 */
	public final FuelType[] loadCachedFuelTypes()
		throws IOException {
		
		return facade.loadCachedFuelTypes();
	}
	
	/**
	 * Retrieves the waybills of a work.
	 * @param workId Work ID.
	 * @return Found waybills.
	 * @throws IOException In case there was a reading-error.
	 */
	public final KeyRecord[] fetchWaybills(final int workId)
		throws IOException {
		
		return facade.fetchWaybills(workId);
	}
	
	/**
	 * Returns the chosen car's registration number.
	 * @return Registration number which is shown in title bars etc.
	 */
	public final String getCarRegistration() {
		return facade.getCarRegistration();
	}
	
	/**
	 * Formats a time shifted by the time offset.
	 * @param date UNIX-time date as longinteger.
	 * @return Formatted time as a string.
	 */
	public final String formatDate(final long date) {
		// Both formatters add timeOffset, which is 0 until setTimeOffsetHours is called.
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
		return facade.getSettings();
	}
	
	/**
	 * Retrieves refuels from storage.
	 * @param year Calendar year.
	 * @param lorryId Lorry being queried.
	 * @return Found refuels.
	 * @throws IOException In case storage access failed.
	 */
	public final FuelRecord[] fetchRefuels(
			final int year,
			final int lorryId) throws IOException {
			
		return facade.fetchRefuels(year, lorryId);
	}
	
	/**
	 * Retrieves task types.
	 * @param year Year being queried.
	 * @return Found task types.
	 * @throws IOException In case there was a problem accessing local storage.
	 */
	public final EventRecord[] fetchTaskTypes(final int year) throws IOException {
		return facade.fetchTaskTypes(year);
	}
	
	/**
	 * Retrieves trip-profiles from storage.
	 * @param year Year which is retrieved or asked for.
	 * @return Array of profiles found in storage, mapped to given calendar year.
	 * @throws IOException In case there was a problem accessing the storage.
	 */
	public final Profile[] fetchProfiles(final int year) throws IOException {
		return facade.fetchProfiles(year);
	}
	
	/**
	 * Retrieves all task types from local storage.
	 * @return Array of all EventRecord objects.
	 * @throws IOException In case there was a problem accessing storage.
	 */
	public final EventRecord[] loadCachedTaskTypes() throws IOException {
		return facade.loadCachedTaskTypes();
	}
	
	/**
	 * Retrieves "Trip profiles" from local storage.
	 * @return Array of profiles in local storage.
	 * @throws IOException In case local storage could not be accessed.
	 */
	public final Profile[] loadCachedProfiles() throws IOException {
		return facade.loadCachedProfiles();
	}
	
	/**
	 * Get the time offset in hours
	 * @return the time offset
	 */
	public final int getTimeOffsetHours() {
		return facade.getTimeOffsetHours();
	}

	
	
	/**
	 * Set the current time offset in hours
	 * @param offset time offset in hours
	 */
	public final void setTimeOffsetHours(final int offset) {
		// convert hours to milliseconds
		timeOffset = offset * 3600 * 1000;
		// The offset is kept in milliseconds but stored in hours. For example, 3 hours gives a
		// timeOffset of 10,800,000 ms and a stored value of 3. The int product stays exact only up
		// to 596 hours.
		facade.setTimeOffsetHours(offset);
	}
	
	/**
	 * Set new GPS mode
	 * @param gpsMode the new mode: 0 off, 1 or 2 on
	 */
	public final void setGpsMode(final int gpsMode) {
		facade.setGpsMode(gpsMode);
	}
	
	/**
	 * Retrieves the GPS mode.
	 * @return The GPS mode: 0 off, 1 or 2 on.
	 */
	public final int getGpsMode() {
		return facade.getGpsMode();
	}
	
	/**
	 * Fetches the driver's open shift and its state.
	 * @param year Calendar year.
	 * @param driverId The driver.
	 * @param carId The car.
	 * @return List of records
	 * @throws IOException In case local storage could not be accessed.
	 */
	public final Vector fetchShiftState(
			final int year,
			final int driverId,
			final int carId)
		throws IOException {
		
		return facade.fetchShiftState(year, driverId, carId);
	}
	
	/**
	 * Fetches the tasks of a shift. 
	 * @param shiftId Shift is being searched.
	 * @return Found tasks.
	 * @throws IOException In case storage could not be accessed.
	 */
	public final EntryRecord[] fetchShiftTasks(final int shiftId) throws IOException {
		return facade.fetchShiftTasks(shiftId);
	}
	
	/**
	 * Get the stored user name
	 * @return user name
	 */
	public final String getUserName() {
		return facade.getUserName();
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
		return facade.getCurrentYear();
	}
	
	/**
	 * Initiates default values in case no address has been stored yet.
	 */
	private void initDefaults() {
		// This runs only while no address is stored. The Address attribute must exist in the
		// descriptor.
		if (getServerAddress().equals("")) {
			facade.setServerAddress(midlet.getAppProperty("Address").trim());
			facade.setWaybillEnabled(true);
			facade.setFuelEnabled(true);
		}
	}
	
	/**
	 * Intialize-screens.
	 */
	private void initScreens() {
		progressForm = new ProgressForm();
		workForm = new WorkForm(this);
		tabScreen = new CarListScreen(this);
		alertScreen = new HelpForm(this);
		infoScreen = new ServiceForm(this);
		lorryFormScreen = new NewTaskScreen(this);
		profileList = new ProfileList(this);
		session = new LoginForm(this);
		mainMenu = new MainMenu(this);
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
			final ServiceRecord serviceBreak) throws IOException {
		
		facade.saveReport(serviceBreak);
	}

	/**
	 * Stamps a new task of a shift.
	 * @param task Task being stamped.
	 * @param shiftId Shift of the task.
	 * @return The tasks of the shift.
	 * @throws IOException If storage access fails.
	 */
	public final EntryRecord[] stampTask(
			final EntryRecord task,
			final int shiftId) throws IOException {
		
		return facade.stampTask(task, shiftId);
	}
	
	/**
	 * Saves refuel.
	 * @param refuel Refuel to be saved.
	 * @throws IOException In case local storage access failed.
	 */
	public final void saveRefuel(
			final FuelRecord refuel) throws IOException {
		
		facade.saveRefuel(refuel);
	}
	
	/**
	 * Start a work
	 * @param workRecord the work to start
	 * @return the shift's state, as fetchShiftState gives it
	 * @throws IOException in case of storage faults
	 */
	public final Vector startWork (final WorkRecord workRecord)
		throws IOException {
		
		return facade.startWork(workRecord);
	}
	
	/**
	 * Save a GPS position
	 * @param record record to save
	 * @throws Exception in case the storage failed
	 */
	public final void saveGpsRecord(
		final GpsRecord record
		) throws Exception {
			
			facade.saveGpsRecord(record);
		}
	
	/**
	 * Report a deviation from a task's place
	 * @param record record to report
	 * @throws Exception in case the storage failed
	 */
	public final void reportDeviation(
		final GpsRecord record
		) throws Exception {
			
			facade.reportDeviation(record);
		}
	
	public final void savePallets(
		final Vector pallets
		) throws Exception {
		
		facade.savePallets(pallets);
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
		String newestVersion = null;
		String versionFlag = null;

		// A successful login needs exactly five elements: a positive Integer id, a UserInfo, a
		// SettingsRecord and two Strings. Any other shape, or an id of 0 or less, returns null and
		// writes no log entry. Wrong element types throw ClassCastException.
		Vector loginInfo = facade.login(userName, userPin);
		int size = loginInfo.size();

		// Expects five elements, the first a positive id
		if (size == 5 && loginInfo.elementAt(0) instanceof Integer) {
			Integer id = (Integer) loginInfo.elementAt(0);

			if (id.intValue() > 0) {
				result = (UserInfo) loginInfo.elementAt(1);
				settingsRecord = (SettingsRecord) loginInfo.elementAt(2);
				newestVersion = (String) loginInfo.elementAt(3);
				versionFlag = (String) loginInfo.elementAt(4);

				facade.applyLoginSettings(settingsRecord, newestVersion, versionFlag);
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
		facade.saveLorries(lorries);
	}

	/**
	 * Setup new car ID.
	 * @param carId ID of the car.
	 */
	public final void setCarId(final int carId) {
		facade.setCarId(carId);
	}

	/**
	 * Show TabScreen with the given tab.
	 * @param selected Selected menu -tab.
	 */
	public final void showMenuTab(final byte selected) {
		tabScreen.startAction(selected);
	}

	/**
	 * Resets and shows the progress form.
	 */
	public final void showProgressForm() {
		// The form is reset before it is shown, so no earlier progress remains visible.
		progressForm.reset();
		display.setCurrent(progressForm);
	}

	/**
	 * Shows the main menu.
	 */
	public final void showMainMenu() {
		display.setCurrent(mainMenu);
	}

	/**
	 * Refreshes the main menu.
	 * @param setCurrent True shows the menu as well.
	 * @param shift The current shift, or null.
	 */
	public final void refreshMainMenu(
			final boolean setCurrent,
			final SessionRecord shift) {
		
		mainMenu.refresh(setCurrent, shift);
	}

	/**
	 * Shows progress-message on the progress form.
	 * @param progressMessage Progress message.
	 */
	public final void showProgress(final String progressMessage) {
		progressForm.setHeading(progressMessage);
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
	 * Opens the service form.
	 */
	public final void openServiceForm() {
		infoScreen.show();
	}

	/**
	 * Saves the session suffix of the server address.
	 * @param sessionSuffix The session suffix.
	 */
	public final void setSessionSuffix(final String sessionSuffix) {
		facade.setSessionSuffix(sessionSuffix);
	}

	/**
	 * Show the new task screen.
	 * @param profile Profile.
	 * @param work Work-record.
	 * @param runningTask The running task, or null.
	 */
	public final void showNewTask(Profile profile, WorkRecord work, EntryRecord runningTask) {
		lorryFormScreen.open(profile, work, runningTask);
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
			final WorkRecord previousWork,
			final Displayable returnScreen) {
		
		// Back on the profile list returns to the screen the caller names: the current one may
		// already be the progress form that the caller asked for.
		profileList.showProfiles(currentWork, previousWork, returnScreen);
	}

	/**
	 * Set server address.
	 * @param serverAddress Address used for logging into system.
	 */
	public final void setServerAddress(final String serverAddress) {
		facade.setServerAddress(serverAddress);
	}
	
	/**
	 * Save fuel types
	 * @param fuelTypes the fuel types to be saved
	 * @throws IOException storage exception
	 */
	public final void saveFuelTypes(final FuelType[] fuelTypes)
		throws IOException {
		
		facade.saveFuelTypes(fuelTypes);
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
	
	public final void showWaybills(
		final WorkRecord workRecord
		) {
			
			reportScreen.loadWaybills(workRecord);
		}
	
	/**
	 * Change the chosen car's registration number
	 * @param registrationNo new registration number
	 */
	public final void setCarRegistration(final String registrationNo) {
		facade.setCarRegistration(registrationNo);
	}
	
	/**
	 * Shows the settings screen.
	 */
	public final void showSettings() {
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
	public final void openRefuelForm() {
		RefuelForm form = new RefuelForm(this);
		form.open();
	}
	
	/**
	 * Save task types in database.
	 * @param taskTypes Task type list.
	 * @throws IOException In case storage access failed.
	 */
	public final void saveTaskTypes(
			final EventRecord[] taskTypes) throws IOException {
		
		facade.saveTaskTypes(taskTypes);
	}

	/**
	 * Save profiles in database.
	 * @param newProfiles Profiles to save.
	 * @throws IOException In case storage access failed.
	 */
	public final void saveProfiles(
			final Profile[] newProfiles) throws IOException {
		
		facade.saveProfiles(newProfiles);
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
		
		routeScreen.start(selectedProfile, currentWork, previousWork);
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
	public final void setShiftInfo(
			final SessionRecord entry,
			final WorkRecord work) {
		
		workListScreen.setShiftInfo(entry, work);
	}

	/**
	 * Setup driver id.
	 * @param driverId Driver id.
	 */
	public final void setDriverId(final int driverId) {
		facade.setDriverId(driverId);
	}

	/**
	 * 
	 * @param year the calendar year being processed
	 */
	public final void setCurrentYear(final int year) {
		facade.setCurrentYear(year);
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
		
		facade.saveSettings(settings);
	}

	/**
	 * @param flag Current flag.
	 */
	public final void setSyncEnabled(final boolean flag) {
		facade.setSyncEnabled(flag);
	}

	/**
	 * Show a displayable
	 * @param window
	 */
	public final void showDisplayable(final Displayable window) {
		display.setCurrent(window);
	}

	/**
	 * Set barcode reader's address
	 * @param readerAddress Bluetooth address of the reader.
	 */
	public final void setReaderAddress(final String readerAddress) {
		facade.setReaderAddress(readerAddress);
	}

	/**
	 * Get barcode reader's address
	 * @return reader address
	 */
	public final String getReaderAddress() {
		return facade.getReaderAddress();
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
	 * Advances the progress form's gauge.
	 */
	public final void advanceProgress() {
		progressForm.advance();
	}
	
	/**
	 * Saves a waybill.
	 * @param waybill Waybill to save.
	 * @return The waybills of its work.
	 * @throws IOException In case there was a reading-error.
	 */
	public final KeyRecord[] saveWaybill(
			final KeyRecord waybill) throws IOException {

		return facade.saveWaybill(waybill);
	}
	
	
	
	public final void endWork(
			final WorkRecord work) throws IOException {
			
			facade.endWork(work);
		}



/**
 * Save shift
 * @param shift the shift to be saved
 * @throws IOException storage exception
 */
public final void saveShift(
		final SessionRecord shift
		) throws IOException {
			
			facade.saveShift(shift);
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
public final void createTrackingManager() {
	// Each call replaces the previous tracking manager reference.
	tracking = new GpsTrackingManager(this);
}
public final void startPalletScan() {
	// Scanning opens only when the route screen has a current job. Otherwise the error alert
	// returns to the about screen.
	if (routeScreen.currentJob != null) {
	BarcodeScanner sc = new BarcodeScanner(this);
	sc.open(routeScreen.currentJob.workId);
	}
	else
	{
		showErrorAlert("Ty\u00f6t\u00e4 ei ole aloitettu", mainMenu);
	}
}

public final boolean isPalletScanEnabled() {
	return facade.isPalletScanEnabled();
}
}
