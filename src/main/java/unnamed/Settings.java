/*
 * A plain value holder with no logic. SettingsStore writes and reads its fields in one fixed
 * order, so a new field has to be added to both of its methods at the same position.
 */
package unnamed;

/**
 * Application settings, kept in one record by SettingsStore. Strings start empty, never null.
 */
public final class Settings {
    public String serverAddress = "";
    public String sessionSuffix = "";
    public String carRegistration = "";
    public String readerAddress = "";
    public String userName = "";
    public String password = "";
    public String newestVersion = "";
    public String versionFlag = "";
    /**
     * The ints start at 0 and the booleans at false until a stored record or a setter changes
     * them.
     */
    public int carId;
    public int currentYear;
    public int driverId;
    public int timeOffsetHours;
    public int gpsMode;
    public boolean workEnabled;
    public boolean refuelEnabled;
    public boolean serviceEnabled;
    public boolean palletScanEnabled;
    public boolean waybillEnabled;
    public boolean fuelEnabled;
    public boolean startReadoutEnabled;
    public boolean refuelReadoutEnabled;
    public boolean serviceReadoutEnabled;
    public boolean syncEnabled;
}
