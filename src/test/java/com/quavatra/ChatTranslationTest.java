/*
 * Runs chat translation end to end through the emulator in stubs and a test translator server,
 * whose translation of a text into code X reads '[X] text'. Whispers print to standard output, so
 * each test swaps System.out for a buffer and restores it afterwards, and whispers() keeps only
 * the whisper lines; settle() lets queued translations finish before each assertion.
 */
package com.quavatra;

import com.eu.habbo.Emulator;
import com.quavatra.core.TranslationManager;
import com.quavatra.core.worker.WorkerInstruction;
import com.quavatra.core.worker.WorkerThread;
import com.quavatra.utils.Variables;
import com.sun.net.httpserver.HttpServer;
import gnu.trove.map.hash.THashMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChatTranslationTest extends EmulatorTestBase {
    private final ByteArrayOutputStream whispers = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void captureWhispers() {
        out = System.out;
        System.setOut(new PrintStream(whispers, true));
    }

    @After
    public void restoreOutput() {
        System.setOut(out);
    }

    private String whispers() {
        // Drops every line not starting with '[whisper', line break included: 'bob entered the
        // room' goes while '[whisper to bob] alice: [de] Hallo' stays.
        return whispers.toString().replaceAll("(?m)^(?!\\[whisper).*\\R", "");
    }

    @Test
    public void roomChatIsWhisperedTranslatedToReadersOfAnotherLanguage() throws Exception {
        // Users 1 to 4 are alice, bob, carol and dave; only bob and carol have translation on, so
        // dave gets nothing though he reads German.
        sql("UPDATE users_settings SET lang = 'ENGLISH' WHERE user_id = 1; UPDATE users_settings SET translate = '1', lang = 'de' WHERE user_id = 2;"
                + "UPDATE users_settings SET translate = '1', lang = 'FRENCH' WHERE user_id = 3; UPDATE users_settings SET lang = 'de' WHERE user_id = 4");
        settle();
        Emulator.input("bob");
        Emulator.input("carol");
        Emulator.input("dave");
        Emulator.input("alice Hello everyone");
        settle();
        String expected = "[whisper to bob] alice: [de] Hello everyone\n[whisper to carol] alice: [fr] Hello everyone\n";
        assertEquals(expected, whispers());

        // The same message again is served from the cache.
        int requests = translator.requests.get();
        Emulator.input("alice Hello everyone");
        settle();
        assertEquals(requests, translator.requests.get());
        assertEquals(expected + expected, whispers());
    }

    @Test
    public void workerErrorPathsStillCallOnFinished() throws Exception {
        WorkerThread worker = TranslatePlugin.getTranslationManager().getWorkerThread();
        List<THashMap<String, String>> finished = new ArrayList<>();
        WorkerInstruction instruction = new WorkerInstruction("Hello", "en", "de", true);
        instruction.onFinished = finished::add;
        // Startup requests are let finish so the count taken next moves only for calls made here.
        settle();
        int requests = translator.requests.get();

        // A wrong key gets 401, which gives an empty map.
        assertTrue(worker.runProcess(instruction, "wrong-key", "test-region"));
        assertEquals(1, finished.size());
        assertTrue(finished.get(0).isEmpty());

        // A body that is not JSON.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            // The body stops after an opening bracket, so parsing fails.
            exchange.getResponseBody().write("[{\"translations\": [".getBytes());
            exchange.close();
        });
        broken.start();
        Variables.API_URL = "http://127.0.0.1:" + broken.getAddress().getPort();
        try {
            assertFalse(worker.runProcess(instruction, "test-key", "test-region"));
        } finally {
            broken.stop(0);
        }
        assertEquals(2, finished.size());

        // An empty text sends no request.
        instruction.fromText = "";
        assertFalse(worker.runProcess(instruction, "test-key", "test-region"));
        assertEquals(3, finished.size());
        // Only the 401 call reached the counted server: the broken server is separate and the
        // empty text sent nothing.
        assertEquals(requests + 1, translator.requests.get());
    }

    @Test
    public void catalogPassCachesEachCaptionOnce() throws Exception {
        settle();
        TranslationManager manager = TranslatePlugin.getTranslationManager();
        for (String caption : new String[]{"Furniture", "Pets"}) {
            for (String code : new String[]{"de", "fr"}) {
                // Captions are keyed with 'en' as the source code and both codes from
                // translate.catalog.languages.
                assertEquals("[" + code + "] " + caption, manager.getCache().getTranslation(caption, "en", code));
            }
        }

        int requests = translator.requests.get();
        // A second pass finds every caption cached and sends no request.
        manager.loadCatalogPages();
        settle();
        assertEquals(requests, translator.requests.get());
    }

    @Test
    public void translateCommandSwitchesTranslationOnAndOff() throws Exception {
        settle();
        Emulator.input("bob :translate de");
        Emulator.input("alice Hallo");
        settle();
        String expected = "[whisper to bob] alice: [de] Hallo\n";
        assertEquals(expected, whispers());

        Emulator.input("bob :translate off");
        Emulator.input("alice Hallo");
        settle();
        assertEquals(expected, whispers());

        Emulator.input("bob :translate xx");
        assertTrue(whispers().startsWith(expected + "[whisper to bob] Usage: :translate <language>"));
        // Off kept 'de', and the failed command left the row alone.
        assertEquals("0 de", settingsRow(2));
    }

    @Test
    public void reloadedApiKeyIsUsedByTheNextRequest() throws Exception {
        // The test translator rejects old-key, so after this reload the request fails and nobody
        // is whispered.
        writeConfig(settings().replace("test-key", "old-key"));
        Emulator.input("alice :update_config");
        Emulator.input("bob :translate de");
        Emulator.input("alice Hello");
        settle();
        assertEquals("", whispers());

        // The translator's stand-in accepts only test-key.
        writeConfig(settings());
        Emulator.input("alice :update_config");
        Emulator.input("alice Hello");
        settle();
        // Only one whisper: the failed first 'Hello' was never cached, so this one is requested
        // again with test-key.
        assertEquals("[whisper to bob] alice: [de] Hello\n", whispers());
    }
}
