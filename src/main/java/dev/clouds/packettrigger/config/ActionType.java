package dev.clouds.packettrigger.config;

/**
 * Config names match these case-insensitively. An unknown name skips that action.
 */
public enum ActionType {
    CONSOLE_COMMAND,
    PLAYER_COMMAND,
    SEND_MESSAGE,
    SEND_ACTIONBAR,
    SEND_TITLE,
    BROADCAST,
    PLAY_SOUND,
    PLAY_PARTICLE,
    REPEAT,       // 자식 액션 반복 실행
    RANDOM        // 자식 액션 중 하나를 랜덤 실행
}
