package com.quavatra.utils;

import com.eu.habbo.Emulator;

import java.util.Locale;

/**
 * Settings read from the emulator's configuration once the emulator has loaded.
 */
public class Variables {
    public static Language SERVER_LANGUAGE = Language.ENGLISH;
    // Milliseconds between two cache saves.
    public static int CACHE_SAVE_INTERVAL = 300000;
    // Codes the catalog page captions are translated into; empty means none.
    public static String[] CATALOG_LANGUAGES = new String[0];
    // Base address of the translator's service.
    public static String API_URL = "https://api.cognitive.microsofttranslator.com";

    public static void load() {
        // A value that names no constant makes valueOf throw, and load stops with it. Locale.ROOT
        // keeps the uppercasing independent of the platform locale.
        SERVER_LANGUAGE = Language.valueOf(Emulator.getConfig().getValue("translate.language", "ENGLISH").toUpperCase(Locale.ROOT));
        // A value that is not a number makes parseInt throw.
        CACHE_SAVE_INTERVAL = Integer.parseInt(Emulator.getConfig().getValue("translate.cache.interval", "300000"));

        String catalogLanguages = Emulator.getConfig().getValue("translate.catalog.languages", "").trim();
        // "de , fr" gives {"de", "fr"}; an empty value gives no codes rather than one empty code.
        CATALOG_LANGUAGES = catalogLanguages.isEmpty() ? new String[0] : catalogLanguages.split("\\s*,\\s*");
        API_URL = Emulator.getConfig().getValue("translate.api.url", "https://api.cognitive.microsofttranslator.com");
    }
}
