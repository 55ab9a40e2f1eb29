/*
 * Reads the settings file only; the emulator's also loads settings stored in its database.
 */
package com.eu.habbo.core;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Stand-in for the emulator's settings: key=value lines read from one settings file.
 */
public class ConfigurationManager {
    private final String path;
    private Properties properties;

    public ConfigurationManager(String path) throws IOException {
        this.path = path;
        this.reload();
    }

    public void reload() throws IOException {
        Properties loaded = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(this.path), StandardCharsets.UTF_8)) {
            loaded.load(reader);
        }
        this.properties = loaded;
    }

    public String getValue(String key) {
        return this.getValue(key, "");
    }

    public String getValue(String key, String defaultValue) {
        return this.properties.getProperty(key, defaultValue);
    }
}
