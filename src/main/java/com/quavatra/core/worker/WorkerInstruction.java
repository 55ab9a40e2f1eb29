/*
 * Describes one translation job: the text, its source language code, the target codes, a callback
 * that receives a map from target code to translated text, the creation time in seconds, and
 * whether results go into the cache. compareTo orders jobs by creation time, oldest first, and
 * jobs created in the same second compare as equal.
 */
package com.quavatra.core.worker;

import com.eu.habbo.Emulator;

import gnu.trove.map.hash.THashMap;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class WorkerInstruction implements Comparable<WorkerInstruction> {

    public String fromText;
    public String fromLanguage;
    public List<String> toLanguages;
    /**
     * runProcess calls this on every outcome, including an empty map on failure, so it must be set
     * before the job is queued.
     */
    public Consumer<THashMap<String, String>> onFinished;
    public int timeCreated;
    public boolean cache;

    public WorkerInstruction(String fromText, String fromLanguage, String toLanguage, boolean cache) {
        this.fromText = fromText;

        this.fromLanguage = fromLanguage;
        // Wraps the single target in an immutable one-element list.
        this.toLanguages = Collections.singletonList(toLanguage);
        this.timeCreated = Emulator.getIntUnixTimestamp();
        this.cache = cache;
    }

    public WorkerInstruction(String fromText, String fromLanguage, List<String> toLanguages, boolean cache) {
        this.fromText = fromText;

        this.fromLanguage = fromLanguage;
        this.toLanguages = toLanguages;
        this.timeCreated = Emulator.getIntUnixTimestamp();
        this.cache = cache;
    }

    @Override
    public int compareTo(WorkerInstruction o) {
        return Integer.compare(this.timeCreated, o.timeCreated);
    }
}
