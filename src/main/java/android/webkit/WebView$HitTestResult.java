/*
 * Mutable holder pairing an integer hit-test type with an extra string, read and written through
 * plain getters and setters.
 */
package android.webkit;

public class WebView$HitTestResult {
    private String extra;
    /**
     * Type starts at 0 and extra at null until set; the setters store any value without checking
     * it.
     */
    private int type = 0;
    
    public String getExtra() {
        return this.extra;
    }
    
    public int getType() {
        return this.type;
    }
    
    public void setExtra(final String extra) {
        this.extra = extra;
    }
    
    public void setType(final int type) {
        this.type = type;
    }
}
