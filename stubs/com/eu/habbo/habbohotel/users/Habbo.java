/*
 * Whispers print to standard output, not the user's client.
 */
package com.eu.habbo.habbohotel.users;

/**
 * Stand-in for the emulator's online user.
 */
public class Habbo {
    private final HabboInfo habboInfo;
    private final HabboStats habboStats = new HabboStats();

    public Habbo(HabboInfo habboInfo) {
        this.habboInfo = habboInfo;
    }

    public HabboInfo getHabboInfo() {
        return this.habboInfo;
    }

    public HabboStats getHabboStats() {
        return this.habboStats;
    }

    public void whisper(String message) {
        System.out.println("[whisper to " + this.habboInfo.getUsername() + "] " + message);
    }
}
