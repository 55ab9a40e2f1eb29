package com.eu.habbo.habbohotel.users;

/**
 * Stand-in for the emulator's user record: the row of users.
 */
public class HabboInfo {
    private final int id;
    private final String username;

    public HabboInfo(int id, String username) {
        this.id = id;
        this.username = username;
    }

    public int getId() {
        return this.id;
    }
}
