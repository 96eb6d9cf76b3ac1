/*
 * Holds a single, lazily built instance that wires up the library's shared services: getInstance
 * creates it only when the application context implements TmApplicationInterface, then runs init
 * with that application's event list class and geocoder locale. init sets up the database helper,
 * attaches SQL-backed DAOs to a new DataManager, builds the web service factory from stored server
 * settings, configures TAP and the other services, and hands the factory to the DataManager. Other
 * code, such as the search suggestion provider, reaches the web services and DAOs through
 * getDataManager afterwards. The cert init step finishes either at once or on a delayed background
 * thread, depending on the package's country suffix.
 */
package com.dranotix.mobile.android.library;

import android.content.Context;

import com.obrenor.app.DataManager;
import com.obrenor.app.WebServiceFactory;
import com.obrenor.app.db.CategoryDAO;
import com.obrenor.app.db.EventDAO;
import com.obrenor.app.model.AppServerConfigParams;
import com.obrenor.mobile.database.ArtistSQLHelper;
import com.obrenor.mobile.database.BoundingBoxSQLHelper;
import com.obrenor.mobile.database.CategorySQLHelper;
import com.obrenor.mobile.database.EventSQLHelper;
import com.obrenor.mobile.database.FavoriteSQLHelper;
import com.obrenor.mobile.database.LocationSearchSQLHelper;
import com.obrenor.mobile.database.VenueSQLHelper;
import com.obrenor.mobile.database.android.DBHelper;
import com.obrenor.services.WebServiceFactoryImpl;
import com.obrenor.services.discoverAPI.DiscoveryApiConfiguration;
import com.obrenor.services.uwd.UWDConfiguration;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.TapCertInitializer;
import com.dranotix.android.shared.TmApplicationInterface;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.WebserviceConfiguration;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.Checkout;

import java.sql.SQLException;
import java.util.Locale;

import timber.log.Timber;

/**
 * This is the singleton class for the common android library
 * <p/>
 * It provides access to the common stuffs for the android apps.
 * The singleton is initialized lazily on the first call to getInstance()
 */
public class AndroidLibToolkit {
    /**
     * internal instance variable
     */
    private static AndroidLibToolkit instance;
    /**
     * datamanager for the toolkit
     */
    private DataManager dataManager;

    /**
     * event list activity class
     */
    private Class eventListClass;

    /**
     * locale for geocoder
     */
    private Locale geoCoderLocale;

    /**
     * private constructor
     */
    private AndroidLibToolkit() {

        Timber.i("AndroidLibToolkit-AndroidLibToolkit()");
    }

    /**
     * singleton object
     *
     * @return AndroidLibToolkit, or null if the application context is not a TmApplicationInterface
     */
    public static AndroidLibToolkit getInstance() {

        if (instance == null) {

            // If the context doesn't implement the interface, nothing is cached and null is
            // returned, so a later call tries again.
            if (SharedToolkit.getApplicationContext() instanceof TmApplicationInterface) {

                // The instance is stored before init runs, so a getInstance call made during init
                // gets this same object instead of building a second one.
                instance = new AndroidLibToolkit();

                final TmApplicationInterface tmApp = (TmApplicationInterface)SharedToolkit.getApplicationContext();

                instance.init(SharedToolkit.getApplicationContext(), tmApp.getEventListClass(), tmApp.getGeoCoderLocale());

            } else {

                Timber.i("AndroidLibToolkit-getInstance() context is not instanceOF TmApplicationInterface"
                        + SharedToolkit.getApplicationContext());

            }

        }
        return instance;
    }

    /**
     * The initialization function
     *
     * @param app
     */
    @SuppressWarnings("unchecked")
    public void init(Context app, Class eventListClass, Locale geoCoderLocale) {

        this.eventListClass = eventListClass;
        this.geoCoderLocale = geoCoderLocale;

        Timber.i("init(), app=");

        // Each call builds a new DataManager, so DAOs and settings from an earlier init are
        // dropped.
        dataManager = new DataManager(true);

        // Singleton init if not instanciated already.
        if (DBHelper.getInstance() == null) {
            // The shared database helper is created once per process; a repeated init reuses the
            // existing one and ignores these arguments.
            DBHelper.init(app, "ObreNor", null,
                    28, ToolkitHelper.isFailHardExceptionEnabled(app));
        }

        // DAOs
        dataManager.setEventDAO(new EventSQLHelper(DBHelper.getInstance()));

        dataManager.setCategoryDAO(new CategorySQLHelper(DBHelper.getInstance()));

        dataManager.setArtistDAO(new ArtistSQLHelper(DBHelper.getInstance()));

        dataManager.setVenueDAO(new VenueSQLHelper(DBHelper.getInstance()));

        dataManager.setFavoriteDAO(new FavoriteSQLHelper(DBHelper.getInstance()));
        dataManager.setBoundingBoxDAO(new BoundingBoxSQLHelper(DBHelper.getInstance()));


        // The stored installation id is preferred; only when it is empty is one obtained from
        // ToolkitHelper.
        String installationId = UserPreference.getInstallationId(app);

        Timber.i("AndroidLibToolkit init userId " + installationId);

        if (TmUtil.isEmpty(installationId)) {
            installationId = ToolkitHelper.getInstallationId(SharedToolkit.getApplicationContext());
        }

        String appVersionName = ToolkitHelper.getAppVersionName(app);

        String clientId = WebserviceConfiguration.getIASRegionID(app);


        String appServerURL = AppPreference.getAppServerUrl(app);
        String appServerUsername = AppPreference.getAppServerUsername(app);
        String appServerPass = AppPreference.getAppServerPassword(app);
        // Server URL, credentials, region id and app version are read once here, so changes to
        // them take effect only at the next init.
        AppServerConfigParams appServerConfigParams = new AppServerConfigParams(appServerURL, appServerUsername, appServerPass,
				clientId, appVersionName);
        Timber.i("appServer AndroidLibToolkit.init() appServerConfigParams " +
				appServerConfigParams);
        // wsFactory must be assigned here, before initTap, which reads the field.
        wsFactory = new WebServiceFactoryImpl(appServerConfigParams,
				ToolkitHelper.getS3ConfigParams(app), installationId,
				app.getString(R.string.tm_app_name), ToolkitHelper.getAppVersionName(app));

        initTap();
        UWDConfiguration.init(app.getString(R.string.tm_uwd_host),
                app.getString(R.string.tm_uwd_uid));

        // For the uk and ie suffixes the cert init completes synchronously and UWD is flagged as
        // not used; for any other suffix it completes about three seconds later on a new thread,
        // so calls made right after init may run before it is done.
        if (SharedToolkit.getPackageNameCountrySuffix().equalsIgnoreCase("uk") ||
                SharedToolkit.getPackageNameCountrySuffix().equalsIgnoreCase("ie")) {
            wsFactory.completeTapCertInit();
            UWDConfiguration.setIsInternationalNoUwd(true);
        } else {
            new Thread(new DelayedCertInit(wsFactory)).start();
        }

        DiscoveryApiConfiguration.init(app.getString(R.string.tm_disovery_host_name),
                app.getString(R.string.tm_disovery_scheme), app.getString(R.string.tm_disovery_api_key));

        dataManager.setLanguage(ToolkitHelper.getLanguageCode(app));

        // The factory reaches the DataManager only after TAP setup has run and cert completion has
        // been started or scheduled.
        dataManager.setWsFactory(wsFactory);

        dataManager.setAvailableCountryList(ToolkitHelper.getAvailableCountry(SharedToolkit.getApplicationContext()));

        // Checkout receives the same factory as the DataManager; its return value is not kept
        // here.
        Checkout.getInstance(app, wsFactory);
        
        dataManager.setConnectivityStatus(SharedToolkit.getConnectivityStatus());

        // always delete the location search history from db
        try {
            // Location search history is cleared on every init; a SQLException is logged and does
            // not stop initialization.
            LocationSearchSQLHelper dao = new LocationSearchSQLHelper(DBHelper.getInstance());
            dao.deleteAllLocationSearch();
        } catch (SQLException e) {
            Timber.i("Couldn't clean location search history from db: ", e);
        }
    }

    /**
     * Configures both the TAP client and the UWD TAP client on wsFactory with the same member,
     * hosts, installation id, app identifier and flags; it relies on init having set wsFactory
     * first.
     */
    private void initTap() {
        Context context = SharedToolkit.getApplicationContext();
        String installationId = null;
        if (TmUtil.isEmpty(installationId)) {
            installationId = ToolkitHelper.getInstallationId(SharedToolkit.getApplicationContext());
        }

        // Hosts and the pinning flag come from WebserviceConfiguration, while the TAP v2 flag is a
        // boolean app resource.
        String tapHost = WebserviceConfiguration.getTapHost(context);
        String authHost = WebserviceConfiguration.getTapCertAuthHost(context);

        String appIdentifier = ToolkitHelper.getAppIdentifier(context);
        boolean pinningEnabled = WebserviceConfiguration.isPinningEnable(context);
        boolean supportsTapV2 = context.getResources().getBoolean(R.bool.supports_tap_v2);
        wsFactory.initTap(new TapCertInitializer(), MemberPreference.getMember(SharedToolkit
				.getApplicationContext()), tapHost, authHost, installationId,
				appIdentifier.toString(), supportsTapV2, pinningEnabled);

        // init UWD Tap object
        wsFactory.initUwdTap(MemberPreference.getMember(context), tapHost, authHost, installationId,
				appIdentifier.toString(), supportsTapV2, pinningEnabled,
				ToolkitHelper.getUserAgent(context),
				context.getResources().getString(R.string.tm_uwd_host),
				context.getResources().getString(R.string.tm_uwd_uid));


    }

    /**
     * Package-private and set only in init, so it stays null until init has run.
     */
    WebServiceFactory wsFactory;

    /**
     * Completes the TAP cert init after a delay
     */
    public static class DelayedCertInit implements Runnable {
        /**
         * The background thread waits 3000 ms, three seconds, before finishing the cert init.
         */
        private static final long DELAY_TIME_MS = 3000;

        /**
         * The same factory that init built, captured for use on the background thread.
         */
        private WebServiceFactory wsFactory;

        /**
         * public constructor
         *
         * @param wsFactory
         */
        public DelayedCertInit(WebServiceFactory wsFactory) {
            this.wsFactory = wsFactory;
        }

        @Override
        public void run() {
            // wait before completing the cert init
            try {
                // If the sleep is interrupted, the stack trace is printed and the cert init
                // completes early instead of being skipped.
                Thread.sleep(DELAY_TIME_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            wsFactory.completeTapCertInit();
        }

    }

    /**
     * return the datamanager
     *
     * @return DataManager
     */
    public DataManager getDataManager() {

        // Null until init has run; getInstance runs init before it returns a newly created
        // instance.
        return dataManager;
    }

    /**
     * return the event list class
     *
     * @return Class
     */
    public Class getEventListClass() {

        return eventListClass;
    }

    /**
     * return the locale for geocoder
     *
     * @return Locale
     */
    public Locale getGeoCoderLocale() {

        return geoCoderLocale;
    }

    /**
     * return the EventDAO
     *
     * @return EventDAO
     */
    public EventDAO getEventDAO() {
        // Delegates to the DataManager, so it returns whatever DAO is set there at call time.
        return dataManager.getEventDAO();
    }

    /**
     * return the CategoryDAO
     *
     * @return CategoryDAO
     */
    public CategoryDAO getCategoryDAO() {
        return dataManager.getCategoryDAO();
    }

}
