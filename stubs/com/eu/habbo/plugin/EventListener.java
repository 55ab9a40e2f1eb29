package com.eu.habbo.plugin;

/**
 * Stand-in for the emulator's marker of a class whose @EventHandler methods receive events.
 */
public interface EventListener {
}
