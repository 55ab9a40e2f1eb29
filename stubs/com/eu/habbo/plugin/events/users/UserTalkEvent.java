package com.eu.habbo.plugin.events.users;

import com.eu.habbo.habbohotel.rooms.RoomChatMessage;
import com.eu.habbo.habbohotel.users.Habbo;

/**
 * Stand-in for the emulator's event fired when a user talks in a room.
 */
public class UserTalkEvent {
    public final Habbo habbo;
    public final RoomChatMessage chatMessage;

    public UserTalkEvent(Habbo habbo, RoomChatMessage chatMessage) {
        this.habbo = habbo;
        this.chatMessage = chatMessage;
    }
}
