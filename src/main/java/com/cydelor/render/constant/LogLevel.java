package com.cydelor.render.constant;

/**
 * The player's log level.
 */
public enum LogLevel {
    VERBOSE(0),
    DEBUG(1),
    INFO(2),
    WARN(3),
    ERROR(4);

    public final int level;

    LogLevel(int level) {
        this.level = level;
    }
}
