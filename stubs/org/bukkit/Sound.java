// Stand-in for the Paper API's Sound: a few sounds, by name.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP, BLOCK_NOTE_BLOCK_PLING, UI_BUTTON_CLICK
}
