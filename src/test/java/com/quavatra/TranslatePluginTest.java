/*
 * Checks that starting through plugin.json builds the manager with the configured key and region,
 * that users_settings options are read, cached and written, and that the translation cache file
 * outlives a restart and is saved on the configured interval.
 */
package com.quavatra;

import com.eu.habbo.Emulator;
import com.eu.habbo.habbohotel.users.Habbo;
import com.eu.habbo.habbohotel.users.HabboInfo;
import com.quavatra.core.TranslationManager;
import com.quavatra.utils.Language;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.AbstractMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class TranslatePluginTest extends EmulatorTestBase {

    @Test
    public void startUpThroughPluginJsonCreatesTheManager() {
        TranslationManager manager = TranslatePlugin.getTranslationManager();
        assertNotNull(manager);
        assertEquals("test-key", manager.getTranslationApiKey());
        assertEquals("test-region", manager.getTranslationApiRegion());
    }

    @Test
    public void languageOptionsAreReadCachedAndWritten() throws Exception {
        // translate '1' reads as on and an untouched column as off; 'GERMAN' and 'fr' show that
        // lang may hold a name or a code.
        sql("UPDATE users_settings SET translate = '1', lang = 'GERMAN' WHERE user_id = 2; UPDATE users_settings SET lang = 'fr' WHERE user_id = 3");
        TranslationManager manager = TranslatePlugin.getTranslationManager();
        Habbo bob = new Habbo(new HabboInfo(2, "bob"));

        assertEquals(new AbstractMap.SimpleEntry<>(true, Language.GERMAN), manager.getLanguageOptionsForHabbo(bob));
        assertEquals(new AbstractMap.SimpleEntry<>(false, Language.FRENCH), manager.getLanguageOptionsForHabbo(new Habbo(new HabboInfo(3, "carol"))));

        // The second read comes from the stats cache, not from the changed row.
        sql("UPDATE users_settings SET translate = '0', lang = 'nl' WHERE user_id = 2");
        assertEquals(new AbstractMap.SimpleEntry<>(true, Language.GERMAN), manager.getLanguageOptionsForHabbo(bob));

        // No row: translate off and the server language from translate.language.
        assertEquals(new AbstractMap.SimpleEntry<>(false, Language.DUTCH), manager.getLanguageOptionsForHabbo(new Habbo(new HabboInfo(99, "nobody"))));

        manager.setLanguageOptionForHabbo(new Habbo(new HabboInfo(4, "dave")), Language.ITALIAN, true);
        // The row gets translate '1' and the code, not the constant name.
        assertEquals("1 it", settingsRow(4));
    }

    @Test
    public void cacheSavedOnDisableIsLoadedAgain() throws Exception {
        // Saved as UTF-8 whatever the platform charset.
        TranslatePlugin.getTranslationManager().getCache().addTranslation("hello", "en", "tr", "merhaba, grüß dich, привет");
        // Stopping runs onDisable, which saves the cache; the next start loads it again.
        Emulator.stop();

        Emulator.start(config.toString());
        assertEquals("merhaba, grüß dich, привет", TranslatePlugin.getTranslationManager().getCache().getTranslation("hello", "en", "tr"));
    }

    @Test
    public void cacheStartedFromAnEmptyFileIsSavedPeriodically() throws Exception {
        Emulator.stop();
        // Stopping has just written the file, so it is removed to make this start begin without
        // one.
        Files.delete(Paths.get("cache/texts.json"));
        // A 50 ms interval in place of the default 300000.
        writeConfig(settings() + "translate.cache.interval=50\n");
        Emulator.start(config.toString());
        TranslatePlugin.getTranslationManager().getCache().addTranslation("hello", "en", "de", "hallo");

        // 500 ms leaves room for about ten intervals before the file is read.
        Thread.sleep(500);
        assertTrue(new String(Files.readAllBytes(Paths.get("cache/texts.json")), StandardCharsets.UTF_8).contains("hallo"));
    }
}
