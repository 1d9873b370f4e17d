package com.obraren.sceneadsdk.base.common.ad;

/**
 * Stand-in for the ad SDK's ad request (the real ad SDK is not served here): the ad position id
 * and where the request came from.
 */
public class SceneAdRequest {

    private final String adPosition;
    private String activityEntrance;
    private String sourceActivity;

    public SceneAdRequest(String adPosition) {
        this.adPosition = adPosition;
    }

    /**
     * 广告位id；为空或不是数字时为 -1
     */
    public int getAdPosition() {
        try {
            return Integer.parseInt(adPosition);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getActivityEntrance() {
        return activityEntrance;
    }

    public void setActivityEntrance(String activityEntrance) {
        this.activityEntrance = activityEntrance;
    }

    public String getSourceActivity() {
        return sourceActivity;
    }
}
