package com.quavatra;

import com.eu.habbo.Emulator;
import org.junit.After;
import org.junit.Before;
import translator.TranslatorServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Starts the translator's stand-in, and the stand-in emulator with the plug-in on freshly loaded
 * tables, an empty cache and a settings file of its own.
 */
public abstract class EmulatorTestBase {
    /**
     * Falls back to the working directory when basedir is not set.
     */
    protected static final Path BASEDIR = Paths.get(System.getProperty("basedir", ".")).toAbsolutePath();
    protected Path config;
    protected TranslatorServer translator;

    /**
     * Settings added to stubs/config.ini for the test's run.
     */
    protected String settings() {
        return "translate.language=DUTCH\ntranslate.api.key=test-key\ntranslate.api.region=test-region\n"
                + "translate.catalog.languages=de,fr\ntranslate.api.url=http://127.0.0.1:" + translator.getPort() + "\n";
    }

    @Before
    public void startEmulator() throws Exception {
        // The tables are loaded again before each test, so rows one test changes do not reach the
        // next.
        sql(new String(Files.readAllBytes(BASEDIR.resolve("stubs/hotel.sql")), StandardCharsets.UTF_8));
        sql(new String(Files.readAllBytes(BASEDIR.resolve("src/main/resources/translate.sql")), StandardCharsets.UTF_8));
        // Without this, translations cached by an earlier test would skip requests this test
        // counts.
        Files.deleteIfExists(Paths.get("cache/texts.json"));
        translator = new TranslatorServer(0, "test-key");

        config = Files.createTempFile("config", ".ini");
        writeConfig(settings());
        Emulator.start(config.toString());
    }

    @After
    public void stopEmulator() throws Exception {
        Emulator.stop();
        Files.delete(config);
        translator.stop();
    }

    /**
     * Waits until the tasks due on the emulator's one thread, such as queued translations, are done.
     */
    protected static void settle() throws Exception {
        // The empty task runs only after the tasks queued before it on that one thread, so get()
        // returns once they are done.
        Emulator.getThreading().run(() -> {
        }).get();
    }

    protected void writeConfig(String settings) throws IOException {
        String base = new String(Files.readAllBytes(BASEDIR.resolve("stubs/config.ini")), StandardCharsets.UTF_8);
        // Properties keeps the last value of a repeated key, so these settings override the ones
        // in stubs/config.ini.
        Files.write(config, (base + "\n" + settings).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs each statement of the script, on the database that stubs/config.ini names.
     */
    protected static void sql(String script) throws IOException, SQLException {
        Properties base = new Properties();
        base.load(Files.newBufferedReader(BASEDIR.resolve("stubs/config.ini")));
        try (Connection connection = DriverManager.getConnection(base.getProperty("db.url"), base.getProperty("db.username"), base.getProperty("db.password")); Statement statement = connection.createStatement()) {
            // Lines starting with "--" are removed and the rest is split on ';', so no statement
            // may hold ';' inside a literal.
            for (String query : script.replaceAll("(?m)^--.*$", "").split(";")) {
                if (!query.trim().isEmpty()) statement.execute(query);
            }
        }
    }

    /**
     * The user's users_settings row as "translate lang".
     */
    protected static String settingsRow(int userId) throws SQLException {
        // Uses the emulator's data source, so the emulator must be started. The result is null
        // when the user has no row.
        try (Connection connection = Emulator.getDatabase().getDataSource().getConnection(); PreparedStatement statement = connection.prepareStatement("SELECT translate, lang FROM users_settings WHERE user_id = ?")) {
            statement.setInt(1, userId);
            try (ResultSet set = statement.executeQuery()) {
                return set.next() ? set.getString("translate") + " " + set.getString("lang") : null;
            }
        }
    }
}
