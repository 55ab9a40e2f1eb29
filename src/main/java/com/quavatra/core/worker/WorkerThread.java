/*
 * Drains a blocking queue of WorkerInstruction jobs, sending each as an HTTP POST to
 * Variables.API_URL + "/translate" with Microsoft Translator subscription headers. The JSON reply
 * becomes a map from target code to text, which is added to the CacheManager when the job's cache
 * flag is set and then passed to the job's onFinished. Both queue methods add work and schedule
 * run on the emulator pool with no delay, so several runs can drain the same queue at once.
 */
package com.quavatra.core.worker;

import com.quavatra.TranslatePlugin;
import com.quavatra.utils.Variables;
import com.eu.habbo.Emulator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class WorkerThread implements Runnable {
    private final BlockingQueue<WorkerInstruction> processQueue;
    private OkHttpClient client;

    public WorkerThread(BlockingQueue<WorkerInstruction> processQueue, OkHttpClient client) {
        this.processQueue = processQueue;
        this.client = client;
    }

    /**
     * Uses BlockingQueue.addAll, which throws IllegalStateException if a bounded queue runs out of
     * space.
     */
    public void queue(List<WorkerInstruction> instructionList) {
        this.processQueue.addAll(instructionList);
        Emulator.getThreading().run(this, 0);
    }

    public void queue(WorkerInstruction instruction) {
        this.processQueue.add(instruction);
        Emulator.getThreading().run(this, 0);
    }

    private void process() {
        // Jobs are handled one at a time on this run, each waiting for its HTTP call before the
        // next is polled.
        while (processQueue.size() > 0) {
            WorkerInstruction instruction;
            try {
                // Another run may have taken the last instruction since the size check
                instruction = processQueue.poll(0, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                TranslatePlugin.LOGGER.error("Error while taking instruction from queue", e);
                return;
            }
            if (instruction == null) return;

            runProcess(instruction, TranslatePlugin.getTranslationManager().getTranslationApiKey(), TranslatePlugin.getTranslationManager().getTranslationApiRegion());
        }
    }

    /**
     * Returns false when no request could be built or requestTranslation threw, and otherwise
     * true, even when the API failed and the map is empty. onFinished is called once on each path.
     */
    public boolean runProcess(WorkerInstruction instruction, String apiKey, String apiRegion) {
        Request request = buildRequest(instruction, apiKey, apiRegion);
        THashMap<String, String> translatedTexts = new THashMap<>();
        if (request == null) {
            instruction.onFinished.accept(translatedTexts);
            return false;
        }


        try {
            translatedTexts = requestTranslation(request, instruction);
        } catch (Exception e) {
            TranslatePlugin.LOGGER.error("Error while building request", e);
            instruction.onFinished.accept(translatedTexts);
            return false;
        }

        instruction.onFinished.accept(translatedTexts);
        return true;
    }

    public Request buildRequest(WorkerInstruction instruction, String apiKey, String region) {
        // An empty text, source code or target list makes runProcess report an empty map without
        // contacting the API.
        if (instruction.toLanguages.isEmpty() || instruction.fromLanguage.isEmpty() || instruction.fromText.isEmpty())
            return null;

        // Create the request
        JsonArray array = new JsonArray();
        JsonObject element = new JsonObject();
        // The body is a one-element array [{"Text": ...}], so the reply carries a single result at
        // index 0.
        element.add("Text", new JsonPrimitive(instruction.fromText));
        array.add(element);

        List<String> queryParamBuilder = new ArrayList<>();
        queryParamBuilder.add("api-version=3.0");
        queryParamBuilder.add("from=" + instruction.fromLanguage);
        // Example: from "en" with targets ["de","fr"] gives api-version=3.0&from=en&to=de&to=fr,
        // with the codes appended exactly as stored.
        queryParamBuilder.addAll(instruction.toLanguages.stream().map(x -> "to=" + x).collect(Collectors.toList()));

        String queryParams = String.join("&", queryParamBuilder);

        String url = Variables.API_URL + "/translate?" + queryParams;

        return new Request.Builder()
                .url(url)
                .addHeader("Ocp-Apim-Subscription-Key", apiKey)
                .addHeader("Ocp-Apim-Subscription-Region", region)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), array.toString()))
                .build();
    }

    /**
     * Returns the body text only for a successful response, and null for an unsuccessful status, a
     * missing body or an IOException.
     */
    public String makeRequest(final Request request) {
        try {
            final Response response = client.newCall(request).execute();

            if (response == null) {
                return null;
            }

            if (response.body() == null) {
                return null;
            }

            if (!response.isSuccessful()) {
                // Always close connection to prevent memory leak
                response.body().close();
                return null;
            }

            return response.body().string();
        } catch (IOException e) {
            TranslatePlugin.LOGGER.error("Error while making request", e);
            return null;
        }
    }

    public THashMap<String, String> requestTranslation(Request request, WorkerInstruction instruction) {
        THashMap<String, String> translatedTexts = new THashMap<>();
        String responseString = makeRequest(request);

        if (responseString == null || responseString.isEmpty()) {
            TranslatePlugin.LOGGER.error("No response from Microsoft Translator API");
            return translatedTexts;
        }

        // Malformed JSON makes parseString throw outside the try below, which runProcess catches,
        // logs and reports as false.
        JsonElement jsonElement = JsonParser.parseString(responseString);
        if (jsonElement == null || !jsonElement.isJsonArray()) {
            // A reply that is not a JSON array, such as an error object, is logged in full.
            TranslatePlugin.LOGGER.error("ERROR: {}", responseString);
            return translatedTexts;
        }

        JsonArray translated = jsonElement.getAsJsonArray();

        // Only the first element is read, since buildRequest sends a single text.
        int index = 0;

        try {
            JsonElement el = translated.get(index);

            if (el == null || !el.isJsonObject()) {
                TranslatePlugin.LOGGER.error("No translation was returned for #" + index);
                return translatedTexts;
            }

            JsonObject obj = el.getAsJsonObject();

            JsonElement elTranslations = obj.get("translations");

            if (elTranslations == null || !elTranslations.isJsonArray()) {
                TranslatePlugin.LOGGER.error("'translations' missing for #" + index);
                return translatedTexts;
            }

            JsonArray arTranslations = elTranslations.getAsJsonArray();

            arTranslations.forEach(x -> {
                if (instruction.cache) {
                    // Stored under fromText and fromLanguage so that getTranslation(text, from,
                    // to) finds the result later.
                    TranslatePlugin.getTranslationManager().getCache().addTranslation(instruction.fromText, instruction.fromLanguage, x.getAsJsonObject().get("to").getAsString(), x.getAsJsonObject().get("text").getAsString());
                }

                translatedTexts.put(x.getAsJsonObject().get("to").getAsString(), x.getAsJsonObject().get("text").getAsString());
            });
        } catch (Exception ex) {
            TranslatePlugin.LOGGER.error(ex.getMessage());
        }

        return translatedTexts;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        process();
    }
}
