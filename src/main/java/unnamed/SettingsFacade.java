package unnamed;

import java.io.IOException;

/*To save and load settings*/
public final class SettingsFacade {
    /**
     * Every getter and setter calls loadSettings, which builds a new SettingsStore on each call.
     * Nothing is cached here, so each call goes through the store.
     */
    public final int getSequence() { return loadSettings().sequence; }

    public final String getTitle() { return loadSettings().title; }

    public final String getSubtitle() { return loadSettings().subtitle; }

    public final boolean isHighlighted() { return loadSettings().highlighted; }

    public final String getName() { return loadSettings().name; }

    public final int getLevel() { return loadSettings().level; }

    public final String getSummary() { return loadSettings().userName; }

    public final boolean isAutoSave() { return loadSettings().autoSave; }

    public final boolean isLocked() { return loadSettings().locked; }

    public final boolean isActive() { return loadSettings().active; }

    public final boolean isHidden() { return loadSettings().hidden; }

    public final boolean isRepeating() { return loadSettings().repeating; }

    public final boolean isSilent() { return loadSettings().silent; }

    public final String getNote() { return loadSettings().note; }

    public final boolean isDone() { return loadSettings().done; }

    public final String getCode() { return loadSettings().code; }

    public final String getDescription() { return loadSettings().password; }

    public final int getCount() { return loadSettings().count; }

    public final int getLimit() { return loadSettings().limit; }

    /**
     * The numeric setters save only when the value changes. The boolean setters below save on
     * every call.
     */
    public final void setSequence(int sequence) {
        Settings settings;
        if((settings = loadSettings()).sequence != sequence) {
            settings.sequence = sequence;
            saveSettings(settings);
        }
    }

    public final void setName(String name) {
        Settings settings = loadSettings();
        // The name is compared and stored after trimming, so padding alone never causes a save.
        // name must not be null.
        if(name.trim().equals(settings.name)) return;

        settings.name = name.trim();
        saveSettings(settings);
    }

    public final void setLevel(int level) {
        Settings settingsStore;
        if((settingsStore = loadSettings()).level != level) {
            settingsStore.level = level;
            saveSettings(settingsStore);
        }
    }

    public final void setNote(String note) {
        Settings settings = loadSettings();
        // The note is compared untrimmed but stored trimmed, so " x " against a stored "x" saves
        // again with the same result.
        if(note.equals(settings.note)) return;

        settings.note = note.trim();
        saveSettings(settings);
    }

    public final void setDone(boolean done) {
        Settings settings;
        (settings = loadSettings()).done = done;
        saveSettings(settings);
    }

    public final void setHighlighted(boolean highlighted) {
        Settings settings;
        (settings = loadSettings()).highlighted = highlighted;
        saveSettings(settings);
    }

    public final void setCode(String code) {
        Settings settings = loadSettings();
        if(code.equals(settings.code)) return;

        // Stored trimmed and upper-cased, while the check uses the raw argument. So "abc" against
        // a stored "ABC" saves again.
        settings.code = code.trim().toUpperCase();
        saveSettings(settings);
    }

    public final void applyRecord(SettingsRecord record_, String title, String subtitle) {
        Settings settings;
        (settings = loadSettings()).repeating = record_.work;
        settings.hidden = record_.fuel;
        settings.active = record_.service;
        settings.favorite = record_.confirmed;
        settings.highlighted = record_.recorded;
        settings.done = record_.consumption;
        settings.silent = record_.workVolume;
        settings.locked = record_.fuelVolume;
        settings.autoSave = record_.serviceVolume;
        settings.title = title;
        settings.subtitle = subtitle;
        saveSettings(settings);
    }

    public final void setPinned(boolean pinned) {
        Settings settingsStore;
        (settingsStore = loadSettings()).pinned = pinned;
        saveSettings(settingsStore);
    }

    public final boolean isFavorite() {
        return loadSettings().favorite;
    }

    public final void setCount(int count) {
        Settings settingsStore;
        if ((settingsStore = loadSettings()).count != count) {
            settingsStore.count = count;
            saveSettings(settingsStore);
        }
    }

    public final void setLimit(int limit) {
        Settings settings;
        if((settings = loadSettings()).limit != limit) {
            settings.limit = limit;
            saveSettings(settings);
        }
    }

    public final void setOffset(int offset) {
        Settings settings;
        if ((settings = loadSettings()).offset != offset) {
            settings.offset = offset;
            saveSettings(settings);
        }
    }

    public final int getOffset() {
        return loadSettings().offset;
    }

    public final void setTag(String tag) {
        Settings settings;
        // The stored tag must be non-null, since equals is called on it.
        if(!(settings = loadSettings()).tag.equals(tag)) {
            settings.tag = tag;
            saveSettings(settings);
        }
    }

    public final String getTag() {
        return loadSettings().tag;
    }

    /**
     * Static helpers that each delegate to one storage class per kind of data. Every call builds a
     * new storage object.
     */
    public static CarRecord[] loadCars() throws IOException {
        return new CarStorage().loadCars();
    }

    public static EntryRecord2[] loadFuelTypes() throws IOException {
        return new FuelStore().readFuels();
    }

    public static Settings loadSettings() {
        return new SettingsStore().loadSettings();
    }

    public static EventRecord[] loadAccounts() throws IOException {
        return new TransactionStorage().loadTransactions();
    }

    public static Profile[] loadRecords() throws IOException {
        return new ProfileStorage().loadProfiles();
    }

    public static void saveItems(CarRecord[] items) throws IOException {
        new CarStorage();
        CarStorage.saveCars(items);
    }

    public static void saveFuelTypes(EntryRecord2[] fuelTypes) throws IOException {
        new FuelStore();
        FuelStore.saveFuels(fuelTypes);
    }

    public static void saveSettings(Settings settings) {
        new SettingsStore().saveSettings(settings);
    }

    public static void saveAccounts(EventRecord[] accounts) throws IOException {
        new TransactionStorage();
        TransactionStorage.saveTransactions(accounts);
    }

    public static void saveRecords(Profile[] records) throws IOException {
        new ProfileStorage();
        ProfileStorage.saveProfiles(records);
    }
}
