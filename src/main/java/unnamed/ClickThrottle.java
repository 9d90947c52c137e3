package unnamed;

public class ClickThrottle {
    private static long lastCallTime;

    /**
     * Every call updates the timestamp, so steady calls under 1000 ms apart keep returning true.
     * The first call returns false.
     */
    public static synchronized boolean isCalledTooFrequently() {
        long currentTime = System.currentTimeMillis();
        boolean isFrequent = (currentTime - lastCallTime) <= 1000;
        lastCallTime = currentTime;
        return isFrequent;
    }
}
