/*
 * Ties the plug-in's TranslationManager to emulator events. Loading reads Variables, builds the
 * manager from the configured key and region with a worker fed by a priority queue, and starts the
 * catalog pass; a config update resets the key and region. Chat either whispers cached
 * translations at once or queues a WorkerInstruction and whispers in its onFinished callback. The
 * translate command writes the user's options and clears their two cached entries.
 */
package com.quavatra.habbo.events;

import com.quavatra.TranslatePlugin;
import com.quavatra.core.TranslationManager;
import com.quavatra.core.worker.WorkerInstruction;
import com.quavatra.core.worker.WorkerThread;
import com.quavatra.utils.Language;
import com.quavatra.utils.Variables;
import com.eu.habbo.Emulator;
import com.eu.habbo.habbohotel.users.Habbo;
import com.eu.habbo.plugin.EventHandler;
import com.eu.habbo.plugin.EventListener;
import com.eu.habbo.plugin.events.emulator.EmulatorConfigUpdatedEvent;
import com.eu.habbo.plugin.events.emulator.EmulatorLoadedEvent;
import com.eu.habbo.plugin.events.users.UserCommandEvent;
import com.eu.habbo.plugin.events.users.UserTalkEvent;
import com.squareup.okhttp.OkHttpClient;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * The emulator events the plugin listens to; registered by TranslatePlugin.onEnable.
 */
public class EmulatorEvents implements EventListener {

    @EventHandler
    public static void onEmulatorLoaded(EmulatorLoadedEvent event) {
        // Variables keeps its defaults until load runs, so it comes before building the manager
        // and the catalog pass.
        Variables.load();

        TranslatePlugin.setTranslationManager(new TranslationManager(
                Emulator.getConfig().getValue("translate.api.key"),
                Emulator.getConfig().getValue("translate.api.region"),
                new WorkerThread(new PriorityBlockingQueue<>(), new OkHttpClient())));

        TranslatePlugin.getTranslationManager().loadCatalogPages();
    }

    /**
     * Whispers the message, translated, to each user in the talker's room who reads another
     * language; translations not yet cached are requested first.
     */
    @EventHandler
    public static void onUserTalk(UserTalkEvent event) {
        TranslationManager manager = TranslatePlugin.getTranslationManager();
        String message = event.chatMessage.getMessage();
        // Only the talker's language is used; their on/off flag is ignored, so their chat is
        // translated for others even when they have translation off.
        Language language = manager.getLanguageOptionsForHabbo(event.habbo).getValue();
        Collection<Habbo> receivers = event.habbo.getHabboInfo().getCurrentRoom().getHabbos();

        List<String> languages = manager.getLanguagesForMessage(message, language, receivers);
        // Nothing to request, as with a repeated message already cached: whisper straight from the
        // cache.
        if (languages.isEmpty()) {
            deliver(event.habbo, message, language, receivers);
            return;
        }

        WorkerInstruction instruction = new WorkerInstruction(message, language.getLangCode(), languages, true);
        // deliver reads the cache again, so the map only decides whether anyone is whispered; a
        // rejected key gives an empty map and nothing is sent.
        instruction.onFinished = (translations) -> {
            // Nobody gets anything when no translation came back.
            if (!translations.isEmpty()) {
                deliver(event.habbo, message, language, receivers);
            }
        };
        manager.queue(instruction);
    }

    /**
     * Whispers '<talker>: <translation>' to receivers with translation on and another language.
     * Example: alice (ENGLISH) says 'Hello everyone'; bob (on, de) gets 'alice: [de] Hello
     * everyone', while dave (de, off) and alice get nothing.
     */
    private static void deliver(Habbo talker, String message, Language language, Collection<Habbo> receivers) {
        TranslationManager manager = TranslatePlugin.getTranslationManager();

        for (Habbo receiver : receivers) {
            Map.Entry<Boolean, Language> options = manager.getLanguageOptionsForHabbo(receiver);
            // Comparing by identity is enough because Language is an enum.
            if (!options.getKey() || options.getValue() == language) continue;

            String translation = manager.getCache().getTranslation(message, language.getLangCode(), options.getValue().getLangCode());
            if (translation != null) {
                receiver.whisper(talker.getHabboInfo().getUsername() + ": " + translation);
            }
        }
    }

    /**
     * ":translate <language>" (a Language name or code) turns translation on in that language;
     * ":translate off" turns it off and keeps the language.
     */
    @EventHandler
    public static void onUserCommand(UserCommandEvent event) {
        if (!event.args[0].equalsIgnoreCase("translate")) return;

        TranslationManager manager = TranslatePlugin.getTranslationManager();
        // No argument gives an empty choice, which matches no language and so leads to the usage
        // whisper.
        String choice = event.args.length > 1 ? event.args[1] : "";
        if (choice.equalsIgnoreCase("off")) {
            manager.setLanguageOptionForHabbo(event.habbo, manager.getLanguageOptionsForHabbo(event.habbo).getValue(), false);
        } else {
            // Matches the name or the code ignoring case: 'german' and 'de' both give GERMAN.
            Language language = Arrays.stream(Language.values()).filter(l -> l.name().equalsIgnoreCase(choice) || l.getLangCode().equalsIgnoreCase(choice)).findAny().orElse(null);
            if (language == null) {
                event.habbo.whisper("Usage: :translate <language>, such as :translate german or :translate de; :translate off");
                return;
            }
            manager.setLanguageOptionForHabbo(event.habbo, language, true);
        }

        // The next read of this user's options comes from the new row.
        event.habbo.getHabboStats().cache.remove("lang");
        event.habbo.getHabboStats().cache.remove("translate");
    }

    @EventHandler
    public static void onConfigUpdated(EmulatorConfigUpdatedEvent event) {
        TranslatePlugin.getTranslationManager().setApi(Emulator.getConfig().getValue("translate.api.key"), Emulator.getConfig().getValue("translate.api.region"));
    }

    public static void onDisable() {
        // Saves the cache once, without scheduling the next save.
        TranslatePlugin.getTranslationManager().getCache().saveCache(false);
    }
}
