/*
 * Plugin entry point for the emulator. onEnable records the instance and registers an
 * EmulatorEvents listener, and onDisable hands shutdown to EmulatorEvents.onDisable. The shared
 * TranslationManager is held in a static field that is filled from outside through
 * setTranslationManager, and getTranslationManager returns null until then.
 */
package com.quavatra;

import com.quavatra.core.TranslationManager;
import com.quavatra.habbo.events.EmulatorEvents;
import com.eu.habbo.Emulator;
import com.eu.habbo.habbohotel.users.Habbo;
import com.eu.habbo.plugin.EventListener;
import com.eu.habbo.plugin.HabboPlugin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TranslatePlugin extends HabboPlugin implements EventListener {
    public static final Logger LOGGER = LoggerFactory.getLogger(TranslatePlugin.class);
    public static TranslatePlugin INSTANCE = null;
    /**
     * TranslationManager and WorkerThread reach the manager through getTranslationManager, so this
     * must be set before their translation or cache methods run.
     */
    public static TranslationManager manager = null;

    @Override
    public void onEnable() {
        TranslatePlugin.INSTANCE = this;

        Emulator.getPluginManager().registerEvents(this, new EmulatorEvents());
    }

    public static TranslationManager getTranslationManager() {
        return manager;
    }

    public static void setTranslationManager(TranslationManager translationManager) {
        manager = translationManager;
    }

    @Override
    public void onDisable() throws Exception {
        EmulatorEvents.onDisable();
    }

    @Override
    public boolean hasPermission(Habbo habbo, String s) {
        // Returns false for every user and permission name.
        return false;
    }

    public static void main(String[] args) {
        System.out.println("Don't run this separately!");
    }
}
