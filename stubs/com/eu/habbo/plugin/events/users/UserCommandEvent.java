package com.eu.habbo.plugin.events.users;

import com.eu.habbo.habbohotel.users.Habbo;

/**
 * Stand-in for the emulator's event fired when a user types a command: the words after the ':'.
 */
public class UserCommandEvent {
    public final Habbo habbo;
    public final String[] args;

    public UserCommandEvent(Habbo habbo, String[] args) {
        this.habbo = habbo;
        this.args = args;
    }
}
