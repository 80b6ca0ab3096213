package offer;

/**
 * An app the offer page lists: its package, its product id and the activity it comes from.
 */
public class AppOfferItem {

    private String packName;
    private String downPrdId;
    private String sourceActivity;

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getDownPrdId() {
        return downPrdId;
    }

    public void setDownPrdId(String downPrdId) {
        this.downPrdId = downPrdId;
    }

    public String getSourceActivity() {
        return sourceActivity;
    }

    public void setSourceActivity(String sourceActivity) {
        this.sourceActivity = sourceActivity;
    }
}
