/*
 * Only id, username and room, unlike the emulator's fuller record.
 */
package com.eu.habbo.habbohotel.users;

import com.eu.habbo.habbohotel.rooms.Room;

/**
 * Stand-in for the emulator's user record: the row of users.
 */
public class HabboInfo {
    private final int id;
    private final String username;
    private Room currentRoom;

    public HabboInfo(int id, String username) {
        this.id = id;
        this.username = username;
    }

    public int getId() {
        return this.id;
    }

    public String getUsername() {
        return this.username;
    }

    public Room getCurrentRoom() {
        return this.currentRoom;
    }

    public void setCurrentRoom(Room currentRoom) {
        this.currentRoom = currentRoom;
    }
}
