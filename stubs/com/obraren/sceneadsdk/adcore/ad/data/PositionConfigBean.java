package com.obraren.sceneadsdk.adcore.ad.data;

/**
 * Stand-in for the ad SDK's ad position config bean (the real ad SDK and its config server are not
 * served here): the position's ids, name, type, strategy, crowd and module; PositionConfigItem is
 * one ad source entry of it.
 */
public class PositionConfigBean {

    private String cpAdPosId;
    private String vAdPosId;
    private String adPosName;
    private int adPositionType;
    private String stgId;
    private String crowdId;
    private String moduleId;
    private String moduleName;

    public String getCpAdPosId() {
        return cpAdPosId;
    }

    public void setCpAdPosId(String cpAdPosId) {
        this.cpAdPosId = cpAdPosId;
    }

    public String getVAdPosId() {
        return vAdPosId;
    }

    public String getAdPosName() {
        return adPosName;
    }

    public void setAdPosName(String adPosName) {
        this.adPosName = adPosName;
    }

    public int getAdPositionType() {
        return adPositionType;
    }

    public void setAdPositionType(int adPositionType) {
        this.adPositionType = adPositionType;
    }

    public String getStgId() {
        return stgId;
    }

    public String getCrowdId() {
        return crowdId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * 广告位下的一个广告源配置：广告类型（1 开屏，2 视频，3 插屏）和所属广告位id
     */
    public static class PositionConfigItem {
        private int adType;
        private String adPosId;

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public String getAdPosId() {
            return adPosId;
        }
    }
}
