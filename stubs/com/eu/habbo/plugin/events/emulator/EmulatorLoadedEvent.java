package com.eu.habbo.plugin.events.emulator;

/**
 * Stand-in for the emulator's event fired once it has loaded.
 */
public class EmulatorLoadedEvent {
}
