package unnamed;

/**
 * The app's configuration; load() gives its settings.
 */
public class AppConfig
{
    private static AppConfig instance;

    public static synchronized AppConfig getInstance()
    {
        if (instance == null)
        {
            instance = new AppConfig();
        }
        return instance;
    }

    public AppSettings load()
    {
        return new AppSettings();
    }

    /**
     * The loaded settings. The screens keep them and read no member yet.
     */
    public static class AppSettings
    {
    }
}
