/*
 * Unlike the emulator, which loads each plug-in jar from its plugins folder, start builds one
 * plug-in from the main class in the plugin.json on the class path, and no network server is
 * opened.
 */
package com.eu.habbo;

import com.eu.habbo.core.ConfigurationManager;
import com.eu.habbo.database.Database;
import com.eu.habbo.habbohotel.GameEnvironment;
import com.eu.habbo.habbohotel.catalog.CatalogManager;
import com.eu.habbo.habbohotel.rooms.Room;
import com.eu.habbo.habbohotel.rooms.RoomChatMessage;
import com.eu.habbo.habbohotel.users.Habbo;
import com.eu.habbo.habbohotel.users.HabboInfo;
import com.eu.habbo.plugin.HabboPlugin;
import com.eu.habbo.plugin.PluginManager;
import com.eu.habbo.plugin.events.emulator.EmulatorConfigUpdatedEvent;
import com.eu.habbo.plugin.events.emulator.EmulatorLoadedEvent;
import com.eu.habbo.plugin.events.users.UserCommandEvent;
import com.eu.habbo.plugin.events.users.UserTalkEvent;
import com.eu.habbo.threading.ThreadPooling;
import com.google.gson.JsonParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the hotel emulator that loads this plug-in; it is not the game's server. It reads
 * the settings file, opens the database, loads the catalog pages, starts the plug-in named by
 * plugin.json, fires its events and reads lines from standard input until it ends: each line
 * "<username> <text>" brings that user into the one room when first named, and the text is said
 * there. A text that starts with ':' is a command instead; ":update_config" reads the settings
 * file again. A line with only a username just brings the user in.
 */
public final class Emulator {
    private static final Logger LOGGER = LoggerFactory.getLogger(Emulator.class);

    private static ConfigurationManager config;
    private static Database database;
    private static GameEnvironment gameEnvironment;
    private static ThreadPooling threading;
    private static PluginManager pluginManager;
    private static HabboPlugin plugin;
    private static Room room;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "config.ini");

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null) {
            input(line);
        }

        stop();
    }

    public static void start(String configPath) throws Exception {
        config = new ConfigurationManager(configPath);
        database = new Database(config);
        gameEnvironment = new GameEnvironment(new CatalogManager(database.getDataSource()));
        threading = new ThreadPooling();
        pluginManager = new PluginManager();
        room = new Room();

        String main;
        try (Reader descriptor = new InputStreamReader(Emulator.class.getClassLoader().getResourceAsStream("plugin.json"), StandardCharsets.UTF_8)) {
            main = JsonParser.parseReader(descriptor).getAsJsonObject().get("main").getAsString();
        }
        plugin = (HabboPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        LOGGER.info("Plugin {} enabled", main);

        pluginManager.fireEvent(new EmulatorLoadedEvent());
        LOGGER.info("Emulator loaded");
    }

    public static void input(String line) throws SQLException, IOException {
        String[] parts = line.trim().split("\\s+", 2);
        if (parts[0].isEmpty()) return;

        Habbo habbo = room.getHabbos().stream().filter(h -> h.getHabboInfo().getUsername().equals(parts[0])).findAny().orElse(null);
        if (habbo == null) {
            try (Connection connection = database.getDataSource().getConnection(); PreparedStatement statement = connection.prepareStatement("SELECT id, username FROM users WHERE username = ?")) {
                statement.setString(1, parts[0]);
                try (ResultSet set = statement.executeQuery()) {
                    if (!set.next()) {
                        System.out.println("No user named " + parts[0]);
                        return;
                    }
                    habbo = new Habbo(new HabboInfo(set.getInt("id"), set.getString("username")));
                }
            }
            room.addHabbo(habbo);
            System.out.println(parts[0] + " entered the room");
        }

        if (parts.length < 2) return;

        if (parts[1].equals(":update_config")) {
            config.reload();
            pluginManager.fireEvent(new EmulatorConfigUpdatedEvent());
        } else if (parts[1].startsWith(":")) {
            pluginManager.fireEvent(new UserCommandEvent(habbo, parts[1].substring(1).split("\\s+")));
        } else {
            pluginManager.fireEvent(new UserTalkEvent(habbo, new RoomChatMessage(parts[1])));
        }
    }

    /**
     * Lets the tasks that are due finish, then disables the plug-in.
     */
    public static void stop() throws Exception {
        threading.shutDown();
        plugin.onDisable();
        LOGGER.info("Emulator stopped");
    }

    public static ConfigurationManager getConfig() {
        return config;
    }

    public static Database getDatabase() {
        return database;
    }

    public static GameEnvironment getGameEnvironment() {
        return gameEnvironment;
    }

    public static ThreadPooling getThreading() {
        return threading;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static int getIntUnixTimestamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
