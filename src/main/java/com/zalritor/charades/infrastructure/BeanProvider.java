/*
 * Serves as a static service locator. Each accessor creates its service on the first call, keeps
 * it in a static field and returns that same instance afterwards. init stores the application
 * Context and eagerly builds the persistence, language, game-loading, sound, purchase and ad
 * services. Any accessor that passes the context should therefore run after init. The settings and
 * cross-ad loaders are built from the package name with the company prefix stripped, each paired
 * with its own ad manager.
 */
package com.zalritor.charades.infrastructure;

import android.content.Context;

import com.zalritor.charades.application.GameLoadingService;
import com.zalritor.charades.application.GameService;
import com.zalritor.charades.application.PackManagementService;
import com.zalritor.charades.domain.ads.AdManager;
import com.zalritor.charades.domain.ads.CrossAdLoader;
import com.zalritor.charades.domain.ads.CrossAdManager;

import org.greenrobot.eventbus.EventBus;

//all main "beans" can be retrieved from this class
public class BeanProvider {

    /**
     * Each field holds the one shared instance of its service and stays null until its accessor
     * first runs. Nothing in this class resets them, so an instance lives as long as the class
     * stays loaded.
     */
    private static PersistenceService persistenceService;
    private static EventBus eventBus;
    private static GameService gameService;
    private static PackManagementService packManagementService;
    private static GameLoadingService gameLoadingService;
    private static CryptographicService cryptographicService;
    private static PurchaseHelper purchaseHelper;
    private static Context context;
    private static SoundService soundService;
    private static SettingsLoader settingsLoader;
    private static LanguageService languageService;
    private static AdManager adManager;
    private static FontService fontService;
    private static CrossAdManager crossAdManager;
    private static CrossAdLoader crossAdLoader;

    /**
     * The context is saved before any accessor runs, because most constructors here receive it.
     * The accessors are called only to create their instances. initSounds is invoked only here, so
     * a later soundService() call returns the instance without initialising sounds again.
     */
    public static void init(Context context) {
        BeanProvider.context = context;
        persistenceService();
        languageService();
        gameLoadingService();
        soundService().initSounds();
        purchaseHelper();
        adManager();
    }

    //fonts
    public static FontService fontService() {
        if (fontService == null) {
            fontService = new FontService(context);
        }

        return fontService;
    }

    //languages
    public static LanguageService languageService() {
        if (languageService == null) {
            languageService = new LanguageService(context);
        }

        return languageService;
    }

    public static PersistenceService persistenceService() {
        if (persistenceService == null) {
            persistenceService = new PersistenceService(context);
        }

        return persistenceService;
    }

    public static GameLoadingService gameLoadingService() {
        if (gameLoadingService == null) {
            gameLoadingService = new GameLoadingService(context);
        }

        return gameLoadingService;
    }

    public static CryptographicService cryptographicService() {
        if (cryptographicService == null) {
            cryptographicService = new CryptographicService("YOUR_CRYPTO_KEY");

        }

        return cryptographicService;
    }

    public static PackManagementService packManagementService() {
        if (packManagementService == null) {
            packManagementService = new PackManagementService();
        }

        return packManagementService;
    }

    public static GameService gameService() {
        if (gameService == null) {
            gameService = new GameService();
        }

        return gameService;
    }

    public static SoundService soundService() {
        if (soundService == null) {
            soundService = new SoundService(context);
        }

        return soundService;
    }

    public static PurchaseHelper purchaseHelper() {
        if (purchaseHelper == null) {
            purchaseHelper = new PurchaseHelper(context);
        }

        return purchaseHelper;
    }

    public static EventBus eventBus() {
        if (eventBus == null) {
            eventBus = new EventBus();
        }

        return eventBus;
    }

    //ads
    public static AdManager adManager() {
        if (adManager == null) {
            adManager = new AdManager(context);
        }

        return adManager;
    }

    public static CrossAdManager crossAdManager() {
        if (crossAdManager == null) {
            crossAdManager = new CrossAdManager(context);
        }

        return crossAdManager;
    }

    public static SettingsLoader settingsLoader() {
        if (settingsLoader == null) {
            // Reads the package name from the stored context, so this throws a
            // NullPointerException if called before init. replace drops every occurrence of the
            // prefix: "com.zalritor.charades" becomes "charades". That name is handed to the
            // loader with the ad manager, which adManager() creates if it does not exist yet.
            String packageName = context.getPackageName();
            packageName = packageName.replace("com.zalritor.", "");
            settingsLoader = new SettingsLoader(packageName, adManager());
        }

        return settingsLoader;
    }

    public static CrossAdLoader crossAdLoader() {
        if (crossAdLoader == null) {
            // Uses the same prefix stripping as settingsLoader, but pairs the name with the
            // cross-ad manager instead of the ad manager.
            String packageName = context.getPackageName();
            packageName = packageName.replace("com.zalritor.", "");
            crossAdLoader = new CrossAdLoader(packageName, crossAdManager());
        }

        return crossAdLoader;
    }
}
