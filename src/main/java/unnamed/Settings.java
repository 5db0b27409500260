package unnamed;

/**
 * Application settings, kept in one record by SettingsStore. Strings start empty, never null.
 */
public final class Settings {
    public String name = "";
    public String tag = "";
    public String code = "";
    public String note = "";
    public String userName = "";
    public String password = "";
    public String title = "";
    public String subtitle = "";
    public int sequence;
    public int limit;
    public int count;
    public int offset;
    public int level;
    public boolean repeating;
    public boolean hidden;
    public boolean active;
    public boolean favorite;
    public boolean highlighted;
    public boolean done;
    public boolean silent;
    public boolean locked;
    public boolean autoSave;
    public boolean pinned;
}
