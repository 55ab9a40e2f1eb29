/*
 * Keeps translations in memory as a three-level map of phrase, then source code, then target code,
 * to the translated text. The constructor loads cache/texts.json and starts a save that
 * reschedules itself on the emulator threading pool after each write. addTranslation,
 * getTranslation and saveCache are synchronized on the instance, so serialization never overlaps a
 * read or an insert.
 */
package com.quavatra.core.cache;

import com.quavatra.TranslatePlugin;
import com.eu.habbo.Emulator;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CacheManager {
    /**
     * Example shape: {"Hello": {"en": {"de": "Hallo"}}}, which is also the JSON layout of the
     * file.
     */
    private final Map<String, Map<String, Map<String, String>>> _translations;
    /**
     * Passed as the delay to Emulator.getThreading().run for each scheduled save.
     */
    private final int _saveInterval;

    public CacheManager(int saveInterval) {
        this._translations = new HashMap<>();
        this._saveInterval = saveInterval;

        loadCache();
    }

    /**
     * Each call starts another self-rescheduling save chain, because saveCache(true) schedules the
     * next save every time it runs.
     */
    public void loadCache() {
        final File cache = getCachePath();
        final ObjectMapper mapper = new ObjectMapper();

        // Schedule the periodic cache save, also when the file below is empty or can't be loaded
        Emulator.getThreading().run(this::saveCache, this._saveInterval);

        try {
            // An empty file (a fresh one, for example) has nothing to load.
            if (cache.length() == 0) {
                return;
            }

            Map<String, Map<String, Map<String, String>>> map = mapper.readValue(cache, new TypeReference<Map<String, Map<String, Map<String, String>>>>() {
            });
            // A file that parses to an empty map is logged as invalid, and nothing is loaded from
            // it.
            if (map == null || map.isEmpty()) {
                TranslatePlugin.LOGGER.error("Error loading cache, Invalid cache file");
                return;
            }

            // Merges the loaded entries in, replacing any top-level phrase entry with the same
            // key.
            _translations.putAll(map);
        } catch (IOException e) {
            TranslatePlugin.LOGGER.error("Error loading cache", e);
        }
    }

    public void saveCache() {
        this.saveCache(true);
    }

    /**
     * Pass false to write once without scheduling another save.
     */
    public synchronized void saveCache(boolean schedule) {
        File cache = getCachePath();

        ObjectMapper objectMapper = new ObjectMapper();

        // The file is truncated when opened, so a failed write can leave it partial. The next
        // save is scheduled after a failure as well.
        try (Writer file = new OutputStreamWriter(new FileOutputStream(cache), StandardCharsets.UTF_8)) {
            String json = objectMapper.writeValueAsString(_translations);
            file.write(json);
            file.flush();
        } catch (IOException e) {
            TranslatePlugin.LOGGER.error(e.getMessage());
        }

        if (schedule) {
            Emulator.getThreading().run(this::saveCache, this._saveInterval);
        }
    }

    public File getCachePath() {
        // Relative to the working directory; the directory and an empty file are created when
        // missing, so on a first run loadCache finds length 0.
        File cache = new File("cache");

        if (!cache.exists()) {
            if (cache.mkdirs()) {
                TranslatePlugin.LOGGER.info("Created cache directory!");
            }
        }

        File texts = new File(cache.getAbsolutePath() + "/texts.json");

        if (!texts.exists()) {
            try {
                if (texts.createNewFile()) {
                    TranslatePlugin.LOGGER.info("Created cache file!");
                }
            } catch (IOException e) {
                TranslatePlugin.LOGGER.error(e.getMessage());
            }
        }

        return texts;
    }

    public synchronized void addTranslation(String phrase, String srcLangPrefix, String dstLangPrefix, String translation) {
        // Missing intermediate maps are created, and a second translation for the same phrase,
        // source and target replaces the first.
        Map<String, Map<String, String>> sourceLanguageTranslations = _translations.computeIfAbsent(phrase, k -> new HashMap<>());

        Map<String, String> targetLanguageTranslations = sourceLanguageTranslations.computeIfAbsent(srcLangPrefix, k -> new HashMap<>());

        targetLanguageTranslations.put(dstLangPrefix, translation);
    }

    /**
     * Returns null when any level is missing, which callers treat as a translation that still
     * needs to be requested.
     */
    public synchronized String getTranslation(String phrase, String srcLangPrefix, String dstLangPrefix) {
        final Map<String, Map<String, String>> sourceLanguageTranslations = _translations.get(phrase);
        if (sourceLanguageTranslations == null) {
            return null;
        }
        final Map<String, String> targetLanguageTranslations = sourceLanguageTranslations.get(srcLangPrefix);
        if (targetLanguageTranslations == null) {
            return null;
        }

        return targetLanguageTranslations.get(dstLangPrefix);
    }
}
