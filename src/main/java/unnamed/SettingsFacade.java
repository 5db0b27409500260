/*
 * Exposes each stored setting as a getter or setter over a Settings object that is loaded through
 * a new SettingsStore on every call. It also forwards list loads and saves to storage classes.
 * Nine setters compare with the stored value and save only on a change. The three boolean setters
 * and applyRecord always save. No settings are held in this class between calls.
 */
package unnamed;

import java.io.IOException;

/*To save and load settings*/
public final class SettingsFacade {
    /**
     * Each getter loads the whole settings record to read one field, so reading several settings
     * costs one load each.
     */
    public final int getCarId() { return loadSettings().carId; }

    public final String getNewestVersion() { return loadSettings().newestVersion; }

    public final String getVersionFlag() { return loadSettings().versionFlag; }

    public final boolean isWaybillEnabled() { return loadSettings().waybillEnabled; }

    public final String getServerAddress() { return loadSettings().serverAddress; }

    public final int getGpsMode() { return loadSettings().gpsMode; }

    public final String getUserName() { return loadSettings().userName; }

    public final boolean isServiceReadoutEnabled() { return loadSettings().serviceReadoutEnabled; }

    public final boolean isRefuelReadoutEnabled() { return loadSettings().refuelReadoutEnabled; }

    public final boolean isServiceEnabled() { return loadSettings().serviceEnabled; }

    public final boolean isRefuelEnabled() { return loadSettings().refuelEnabled; }

    public final boolean isWorkEnabled() { return loadSettings().workEnabled; }

    public final boolean isStartReadoutEnabled() { return loadSettings().startReadoutEnabled; }

    public final String getReaderAddress() { return loadSettings().readerAddress; }

    public final boolean isFuelEnabled() { return loadSettings().fuelEnabled; }

    public final String getCarRegistration() { return loadSettings().carRegistration; }

    public final String getPassword() { return loadSettings().password; }

    public final int getDriverId() { return loadSettings().driverId; }

    public final int getCurrentYear() { return loadSettings().currentYear; }

    /**
     * Saves only when the id differs, so setting the current id again writes nothing.
     */
    public final void setCarId(int carId) {
        Settings settings;
        if((settings = loadSettings()).carId != carId) {
            settings.carId = carId;
            saveSettings(settings);
        }
    }

    public final void setServerAddress(String serverAddress) {
        Settings settings = loadSettings();
        // The address is compared and stored after trimming, so padding alone never causes a save.
        // It must not be null.
        if(serverAddress.trim().equals(settings.serverAddress)) return;

        settings.serverAddress = serverAddress.trim();
        saveSettings(settings);
    }

    public final void setGpsMode(int gpsMode) {
        Settings settingsStore;
        if((settingsStore = loadSettings()).gpsMode != gpsMode) {
            settingsStore.gpsMode = gpsMode;
            saveSettings(settingsStore);
        }
    }

    public final void setReaderAddress(String readerAddress) {
        Settings settings = loadSettings();
        // The address is compared untrimmed but stored trimmed, so " x " against a stored "x" saves
        // again with the same result.
        if(readerAddress.equals(settings.readerAddress)) return;

        settings.readerAddress = readerAddress.trim();
        saveSettings(settings);
    }

    /**
     * Saves without comparing, unlike the numeric and string setters.
     */
    public final void setFuelEnabled(boolean fuelEnabled) {
        Settings settings;
        (settings = loadSettings()).fuelEnabled = fuelEnabled;
        saveSettings(settings);
    }

    public final void setWaybillEnabled(boolean waybillEnabled) {
        Settings settings;
        (settings = loadSettings()).waybillEnabled = waybillEnabled;
        saveSettings(settings);
    }

    public final void setCarRegistration(String carRegistration) {
        Settings settings = loadSettings();
        // Compared as given but stored trimmed and upper-cased, so "abc-1" against a stored
        // "ABC-1" differs and saves "ABC-1" again.
        if(carRegistration.equals(settings.carRegistration)) return;

        settings.carRegistration = carRegistration.trim().toUpperCase();
        saveSettings(settings);
    }

    /**
     * Copies the feature switches and version strings from a SettingsRecord with one load and one
     * save. Record fields map to differently named settings, for example consumption to
     * fuelEnabled and workReadout to startReadoutEnabled.
     */
    public final void applyRecord(SettingsRecord record, String newestVersion, String versionFlag) {
        Settings settings;
        (settings = loadSettings()).workEnabled = record.work;
        settings.refuelEnabled = record.refuel;
        settings.serviceEnabled = record.service;
        settings.palletScanEnabled = record.palletScan;
        settings.waybillEnabled = record.waybills;
        settings.fuelEnabled = record.consumption;
        settings.startReadoutEnabled = record.workReadout;
        settings.refuelReadoutEnabled = record.refuelReadout;
        settings.serviceReadoutEnabled = record.serviceReadout;
        settings.newestVersion = newestVersion;
        settings.versionFlag = versionFlag;
        saveSettings(settings);
    }

    /**
     * Always saves. syncEnabled has no getter in this class.
     */
    public final void setSyncEnabled(boolean syncEnabled) {
        Settings settingsStore;
        (settingsStore = loadSettings()).syncEnabled = syncEnabled;
        saveSettings(settingsStore);
    }

    public final boolean isPalletScanEnabled() {
        return loadSettings().palletScanEnabled;
    }

    public final void setDriverId(int driverId) {
        Settings settingsStore;
        if ((settingsStore = loadSettings()).driverId != driverId) {
            settingsStore.driverId = driverId;
            saveSettings(settingsStore);
        }
    }

    public final void setCurrentYear(int currentYear) {
        Settings settings;
        if((settings = loadSettings()).currentYear != currentYear) {
            settings.currentYear = currentYear;
            saveSettings(settings);
        }
    }

    public final void setTimeOffsetHours(int timeOffsetHours) {
        Settings settings;
        if ((settings = loadSettings()).timeOffsetHours != timeOffsetHours) {
            settings.timeOffsetHours = timeOffsetHours;
            saveSettings(settings);
        }
    }

    public final int getTimeOffsetHours() {
        return loadSettings().timeOffsetHours;
    }

    public final void setSessionSuffix(String sessionSuffix) {
        Settings settings;
        // The stored suffix must be non-null, since equals is called on it.
        if(!(settings = loadSettings()).sessionSuffix.equals(sessionSuffix)) {
            settings.sessionSuffix = sessionSuffix;
            saveSettings(settings);
        }
    }

    public final String getSessionSuffix() {
        return loadSettings().sessionSuffix;
    }

    /**
     * Static pass-throughs. Loads create a new storage object, saves call static storage methods,
     * and any IOException from storage reaches the caller.
     */
    public static CarRecord[] loadCars() throws IOException {
        return new CarStorage().loadCars();
    }

    public static FuelType[] loadFuelTypes() throws IOException {
        return new FuelStore().readFuels();
    }

    /**
     * Central loader behind every getter and setter here.
     */
    public static Settings loadSettings() {
        return new SettingsStore().loadSettings();
    }

    /**
     * Task types are read and written through the transaction storage as EventRecord arrays.
     */
    public static EventRecord[] loadTaskTypes() throws IOException {
        return new TransactionStorage().loadTransactions();
    }

    public static Profile[] loadProfiles() throws IOException {
        return new ProfileStorage().loadProfiles();
    }

    public static void saveCars(CarRecord[] items) throws IOException {
        CarStorage.saveCars(items);
    }

    public static void saveFuelTypes(FuelType[] fuelTypes) throws IOException {
        FuelStore.saveFuels(fuelTypes);
    }

    /**
     * Unlike the list saves, declares no IOException.
     */
    public static void saveSettings(Settings settings) {
        new SettingsStore().saveSettings(settings);
    }

    public static void saveTaskTypes(EventRecord[] accounts) throws IOException {
        TransactionStorage.saveTransactions(accounts);
    }

    public static void saveProfiles(Profile[] records) throws IOException {
        ProfileStorage.saveProfiles(records);
    }
}
