package unnamed;

/**
 * One app row of the Wi-Fi speed screen: the app, its uid, the traffic counters read last time and
 * the rates worked out from them. packageName and label are public, so callers may set them
 * directly.
 */
public class SearchItem {
    public String packageName;
    public String label;
    private int uid;
    private long lastRxBytes;
    private long lastTxBytes;
    private double rxSpeed;
    private double txSpeed;
    private String rxSpeedText = "0B/s";
    private String txSpeedText = "0B/s";

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getLastRxBytes() {
        return lastRxBytes;
    }

    public void setLastRxBytes(long lastRxBytes) {
        this.lastRxBytes = lastRxBytes;
    }

    public long getLastTxBytes() {
        return lastTxBytes;
    }

    public void setLastTxBytes(long lastTxBytes) {
        this.lastTxBytes = lastTxBytes;
    }

    public void setRxSpeed(double rxSpeed) {
        this.rxSpeed = rxSpeed;
    }

    public void setTxSpeed(double txSpeed) {
        this.txSpeed = txSpeed;
    }

    /**
     * Download and upload rate together, in bytes per second; the list is sorted by it.
     */
    public double getSpeed() {
        return rxSpeed + txSpeed;
    }

    public String getRxSpeedText() {
        return rxSpeedText;
    }

    public void setRxSpeedText(String rxSpeedText) {
        this.rxSpeedText = rxSpeedText;
    }

    public String getTxSpeedText() {
        return txSpeedText;
    }

    public void setTxSpeedText(String txSpeedText) {
        this.txSpeedText = txSpeedText;
    }

    /**
     * The row's title: the app's label.
     */
    public String getTitle() {
        return label;
    }

    /**
     * The row's second line: the download rate.
     */
    public String getSubtitle() {
        return "\u2193 " + rxSpeedText;
    }

    /**
     * The row's third line: the upload rate.
     */
    public String getDetail() {
        return "\u2191 " + txSpeedText;
    }
}
