/*
 * Resolves each user's translation settings, works out which target languages a chat message still
 * needs, and queues catalog page captions for translation. A user's settings come from the
 * HabboStats cache when present, or else from the users_settings table, after which they are
 * stored in that cache. Finished translations are kept in the CacheManager and looked up by
 * phrase, source code and target code. New work is handed to the WorkerThread queue, which calls
 * the Translator API.
 */
package com.quavatra.core;

import com.quavatra.TranslatePlugin;
import com.quavatra.core.cache.CacheManager;
import com.quavatra.core.worker.WorkerInstruction;
import com.quavatra.core.worker.WorkerThread;
import com.quavatra.utils.Language;
import com.quavatra.utils.Variables;
import com.eu.habbo.Emulator;
import com.eu.habbo.habbohotel.catalog.CatalogPage;
import com.eu.habbo.habbohotel.users.Habbo;
import com.eu.habbo.habbohotel.users.subscriptions.SubscriptionManager;

import gnu.trove.map.TIntObjectMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TranslationManager {
    /**
     * Holds translations keyed phrase, then source language code, then target language code.
     */
    public CacheManager _cache;
    private final WorkerThread _workerThread;


    private String _translationApiKey;
    private String _translationApiRegion;
    public TranslationManager(String translationApiKey, String translationApiRegion, WorkerThread workerThread) {
        this._translationApiKey = translationApiKey;
        this._translationApiRegion = translationApiRegion;
        this._workerThread = workerThread;

        // Runs the worker once on the calling thread, draining any queued instructions before the
        // cache below is created.
        this._workerThread.run();

        this._cache = new CacheManager(Variables.CACHE_SAVE_INTERVAL);
    }

    /**
     * The entry's key is the translate flag and its value is the language; a null habbo gives
     * false and the server language.
     */
    public Map.Entry<Boolean, Language> getLanguageOptionsForHabbo(Habbo habbo) {
        Language lang = Variables.SERVER_LANGUAGE;
        boolean translate = false;

        if (habbo == null) {
            return new AbstractMap.SimpleEntry<>(false, lang);
        }

        // The database is queried only when the per-user cache lacks either key.
        if (habbo.getHabboStats().cache.contains("lang") && habbo.getHabboStats().cache.contains("translate")) {
            String lng = (String) habbo.getHabboStats().cache.get("lang");

            try {
                // Tries the stored text as an enum constant name first, then as a language code
                // ignoring case, and falls back to the server language.
                lang = Language.valueOf(lng.toUpperCase());
            } catch (Exception e) {
                lang = Arrays.stream(Language.values()).filter(l -> l.getLangCode().equalsIgnoreCase(lng)).findAny().orElse(Variables.SERVER_LANGUAGE);
            }

            return new AbstractMap.SimpleEntry<>((Boolean) habbo.getHabboStats().cache.get("translate"), lang);
        }

        try (Connection connection = Emulator.getDatabase().getDataSource().getConnection(); PreparedStatement statement = connection.prepareStatement("SELECT translate, lang FROM users_settings WHERE user_id = ? LIMIT 1")) {
            statement.setInt(1, habbo.getHabboInfo().getId());
            try (ResultSet set = statement.executeQuery()) {
                // With no row, translate stays false and the server language stays in place.
                if (set.next()) {
                    // Only the string "1" turns translation on, matching the "1"/"0" values
                    // written by setLanguageOptionForHabbo.
                    translate = set.getString("translate").equals("1");

                    String lng = set.getString("lang");

                    try {
                        lang = Language.valueOf(lng.toUpperCase());
                    } catch (Exception e) {
                        lang = Arrays.stream(Language.values()).filter(l -> l.getLangCode().equalsIgnoreCase(lng)).findAny().orElse(Variables.SERVER_LANGUAGE);
                    }
                }
            }
        } catch (SQLException e) {
            SubscriptionManager.LOGGER.error("Caught SQL exception", e);
        }

        // Defaults are cached too, after a missing row or an SQL error, so later calls skip the
        // database for this user.
        habbo.getHabboStats().cache.put("lang", lang.toString());
        habbo.getHabboStats().cache.put("translate", translate);

        return new AbstractMap.SimpleEntry<>(translate, lang);
    }

    public void setLanguageOptionForHabbo(Habbo habbo, Language language, boolean translate) {
        setLanguageOptionForHabbo(habbo.getHabboInfo().getId(), language, translate);
    }

    /**
     * Writes the language code, which the reader accepts through its code-matching fallback. Only
     * an existing users_settings row is updated, and the per-user cache entries read first by
     * getLanguageOptionsForHabbo are not changed here.
     */
    public void setLanguageOptionForHabbo(int userId, Language language, boolean translate) {
        try (Connection connection = Emulator.getDatabase().getDataSource().getConnection(); PreparedStatement statement = connection.prepareStatement("UPDATE users_settings SET lang = ?, translate = ? WHERE user_id = ? LIMIT 1")) {
            statement.setString(1, language.getLangCode());
            statement.setString(2, translate ? "1" : "0");
            statement.setInt(3, userId);
            statement.execute();
        } catch (SQLException e) {
            SubscriptionManager.LOGGER.error("Caught SQL exception", e);
        }
    }

    /**
     * Returns the target language codes that still need a translation of the message. A receiver
     * counts only when translation is on, their language differs from the message language, and
     * the cache holds no translation for that pair. Example: one receiver with translation off,
     * one sharing the sender's language and one with another uncached language yields one code.
     * Two receivers with the same uncached language add that code twice.
     */
    public ArrayList<String> getLanguagesForMessage(String message, Language language, Collection<Habbo> receiverList) {
        ArrayList<String> translateLanguages = new ArrayList<>();
        if (message == null) return translateLanguages;
        if (message.isEmpty()) return translateLanguages;
        if (language == null) return translateLanguages;
        if (language.getLangCode() == null) return translateLanguages;

        for (Habbo receiver : receiverList) {
            if (receiver == null) continue;

            Map.Entry<Boolean, Language> receiverLang = TranslatePlugin.getTranslationManager().getLanguageOptionsForHabbo(receiver);
            if (receiverLang == null) continue;
            if (receiverLang.getValue() == null) continue;

            if (receiverLang.getKey()) {
                if (receiverLang.getValue().getLangCode() == null) continue;
                if (receiverLang.getValue() == language) continue;

                // A cache hit means the receiver can be served without a new API call.
                if (TranslatePlugin.getTranslationManager().getCache().getTranslation(message, language.getLangCode(), receiverLang.getValue().getLangCode()) == null) {
                    translateLanguages.add(receiverLang.getValue().getLangCode());
                }
            }
        }

        return translateLanguages;
    }

    public void loadCatalogPages() {
        TIntObjectMap<CatalogPage> pages = Emulator.getGameEnvironment().getCatalogManager().catalogPages;

        // hotel.language is read as an enum constant name, defaulting to ENGLISH, and
        // Language.valueOf throws IllegalArgumentException for a name with no matching constant.
        Language serverLanguage = Language.valueOf(Emulator.getConfig().getValue("hotel.language", "ENGLISH").toUpperCase(Locale.ROOT));
        List<WorkerInstruction> instructions = new ArrayList<>();


        for (CatalogPage page : pages.valueCollection()) {
            // AtomicBoolean lets the lambda below change the flag, which a plain local variable
            // would not allow.
            AtomicBoolean translated = new AtomicBoolean(true);
            // A page is skipped only when every catalog language already has a cached translation
            // of its caption.
            Arrays.stream(Variables.CATALOG_LANGUAGES).filter(l -> TranslatePlugin.getTranslationManager().getCache().getTranslation(page.getCaption(), serverLanguage.getLangCode(), l) == null).findAny().ifPresent(l -> translated.set(false));

            if (translated.get()) continue;

            // The full catalog language list is requested, so a page missing a single language is
            // translated again into all of them.
            WorkerInstruction instruction = new WorkerInstruction(page.getCaption(), serverLanguage.getLangCode(), Arrays.asList(Variables.CATALOG_LANGUAGES), true);
            // Results are only stored in the cache
            instruction.onFinished = (translations) -> {
            };

            instructions.add(instruction);
        }

        if (!instructions.isEmpty()) {
            // queue already schedules a worker run, and the extra run below either shares the
            // queue or finds it empty, because each poll removes an instruction at most once.
            TranslatePlugin.getTranslationManager().queue(instructions);
            Emulator.getThreading().run(TranslatePlugin.getTranslationManager().getWorkerThread());
        }
    }

    public String getTranslationApiKey() {
        return _translationApiKey;
    }

    public String getTranslationApiRegion() {
        return _translationApiRegion;
    }

    public CacheManager getCache() {
        return _cache;
    }

    public WorkerThread getWorkerThread() {
        return _workerThread;
    }

    public void queue(WorkerInstruction instruction) {
        this._workerThread.queue(instruction);
    }

    public void queue(List<WorkerInstruction> instructions) {
        this._workerThread.queue(instructions);
    }

    /**
     * process reads the key and region again for each instruction, so a change applies to
     * instructions that have not started yet.
     */
    public void setApi(String apiKey, String apiRegion) {
        this._translationApiKey = apiKey;
        this._translationApiRegion = apiRegion;
    }
}
