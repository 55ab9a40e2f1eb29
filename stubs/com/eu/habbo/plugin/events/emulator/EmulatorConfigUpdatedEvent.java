package com.eu.habbo.plugin.events.emulator;

/**
 * Stand-in for the emulator's event fired once its settings have been read again.
 */
public class EmulatorConfigUpdatedEvent {
}
