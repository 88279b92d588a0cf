/*
 * Stand-in for the download library behind common_logic.download (outside code that no registry
 * serves): how long a connection may take and whether a failed attempt is tried again.
 */
package common_logic.download.lib_download;

public interface RetryPolicy {
    /** Connect and read timeout of the next attempt, in milliseconds. */
    int getCurrentTimeout();

    /** Counts a failed attempt; false when no attempt is left. */
    boolean retry();
}
