package com.eu.habbo.habbohotel.rooms;

/**
 * Stand-in for the emulator's chat message: only its text.
 */
public class RoomChatMessage {
    private final String message;

    public RoomChatMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}
