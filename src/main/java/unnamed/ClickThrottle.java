package unnamed;

public class ClickThrottle {
    private static long lastCallTime;
    private static int lastViewId;
    private static long lastViewCallTime;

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

    /**
     * Like isCalledTooFrequently(), but only repeated taps on the same view id within 1000 ms
     * count as too frequent; a tap on another view returns false.
     */
    public static synchronized boolean isCalledTooFrequently(int viewId) {
        long currentTime = System.currentTimeMillis();
        boolean isFrequent = viewId == lastViewId && (currentTime - lastViewCallTime) <= 1000;
        lastViewId = viewId;
        lastViewCallTime = currentTime;
        return isFrequent;
    }
}
