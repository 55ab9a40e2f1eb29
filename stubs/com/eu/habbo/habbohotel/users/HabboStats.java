package com.eu.habbo.habbohotel.users;

import gnu.trove.map.hash.THashMap;

/**
 * Stand-in for the emulator's user stats: only the free-form cache plug-ins keep values in.
 */
public class HabboStats {
    public final THashMap<String, Object> cache = new THashMap<>();
}
