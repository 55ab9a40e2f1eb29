/*
 * Handlers are kept only in this list and the plugin argument goes unused, whereas the emulator
 * files each handler under its plugin.
 */
package com.eu.habbo.plugin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the emulator's plug-in manager: keeps the registered @EventHandler methods and
 * calls each one whose parameter takes a fired event.
 */
public class PluginManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(PluginManager.class);
    private final List<Map.Entry<EventListener, Method>> handlers = new ArrayList<>();

    public void registerEvents(HabboPlugin plugin, EventListener listener) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                this.handlers.add(new AbstractMap.SimpleEntry<>(listener, method));
            }
        }
    }

    public <T> T fireEvent(T event) {
        for (Map.Entry<EventListener, Method> handler : this.handlers) {
            if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;

            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (ReflectiveOperationException e) {
                LOGGER.error("Caught exception in " + handler.getValue().getName(), e);
            }
        }
        return event;
    }
}
