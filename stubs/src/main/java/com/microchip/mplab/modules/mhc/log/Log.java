/*
 * Stands in for the IDE host's API: only the members that the converter calls.
 */
package com.microchip.mplab.modules.mhc.log;

public class Log {

    public enum Level { ALL, USER, DEBUG }

    /**
     * Prints the message with its level.
     */
    public static void write(String message, Level level) {
        System.err.println("[" + level + "] " + message);
    }
}
