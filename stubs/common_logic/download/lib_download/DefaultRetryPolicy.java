/*
 * Stand-in for the download library behind common_logic.download (outside code that no registry
 * serves): 5 seconds for the first attempt, one retry with the timeout doubled.
 */
package common_logic.download.lib_download;

public class DefaultRetryPolicy implements RetryPolicy {
    private int currentTimeout = 5000;
    private int retryCount = 0;
    private final int maxRetries = 1;

    @Override
    public int getCurrentTimeout() {
        return currentTimeout;
    }

    @Override
    public boolean retry() {
        retryCount++;
        currentTimeout *= 2;
        return retryCount <= maxRetries;
    }
}
