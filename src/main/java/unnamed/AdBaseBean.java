/*
 * Plain holder for the identity of an ad position within one ad flow: database id, content id,
 * virtual and real position ids, name, numeric type and the flow's session id. The setters store
 * values unchecked, so any String may stay null.
 */
package unnamed;

public abstract class AdBaseBean {
    //广告位数据库id
    private String adposDbId;

    //内容id
    private String contentId;

    //虚拟广告位id
    private String vAdposId;

    //广告位id
    private String adposId;

    //广告位名称
    private String adposName;

    //广告位类型
    private int adPosType;

    //本次广告流程唯一标识
    private String sessionId;

    public int getAdPosType() {
        return adPosType;
    }

    /**
     * An int field, so an unset type reads back as 0 rather than null.
     */
    public void setAdPosType(int adPosType) {
        this.adPosType = adPosType;
    }

    public String getAdposDbId() {
        return adposDbId;
    }

    public void setAdposDbId(String adposDbId) {
        this.adposDbId = adposDbId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getAdposId() {
        return adposId;
    }

    public void setAdposId(String adposId) {
        this.adposId = adposId;
    }

    public String getVAdposId() {
        return vAdposId;
    }

    public void setVAdposId(String vAdposId) {
        this.vAdposId = vAdposId;
    }

    public String getAdposName() {
        return adposName;
    }

    public void setAdposName(String adposName) {
        this.adposName = adposName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
