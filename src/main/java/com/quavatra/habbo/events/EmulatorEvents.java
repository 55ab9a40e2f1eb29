package com.quavatra.habbo.events;

import com.quavatra.TranslatePlugin;
import com.quavatra.core.TranslationManager;
import com.quavatra.core.worker.WorkerThread;
import com.quavatra.utils.Variables;
import com.eu.habbo.Emulator;
import com.eu.habbo.plugin.EventHandler;
import com.eu.habbo.plugin.EventListener;
import com.eu.habbo.plugin.events.emulator.EmulatorLoadedEvent;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * The emulator events the plugin listens to; registered by TranslatePlugin.onEnable.
 */
public class EmulatorEvents implements EventListener {

    @EventHandler
    public static void onEmulatorLoaded(EmulatorLoadedEvent event) {
        Variables.load();

        TranslatePlugin.setTranslationManager(new TranslationManager(
                Emulator.getConfig().getValue("translate.api.key"),
                Emulator.getConfig().getValue("translate.api.region"),
                new WorkerThread(new PriorityBlockingQueue<>(), new OkHttpClient())));

        TranslatePlugin.getTranslationManager().loadCatalogPages();
    }

    public static void onDisable() {
        // Saves the cache once, without scheduling the next save.
        TranslatePlugin.getTranslationManager().getCache().saveCache(false);
    }
}
