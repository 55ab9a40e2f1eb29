package com.eu.habbo.habbohotel.rooms;

import com.eu.habbo.habbohotel.users.Habbo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the emulator's room: the users in it, in the order they came in.
 */
public class Room {
    private final List<Habbo> habbos = new ArrayList<>();

    public void addHabbo(Habbo habbo) {
        this.habbos.add(habbo);
        habbo.getHabboInfo().setCurrentRoom(this);
    }

    public Collection<Habbo> getHabbos() {
        return this.habbos;
    }
}
