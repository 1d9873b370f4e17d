package unnamed;

import lombok.Data;

/**
 * Description：广告流程中收集数据的基础类
 */
@Data
public class AdWorkerStatisticsAdBean {

    /**
     * 开始请求广告源平台时间戳
     */
    private long startRequestAdSourceTimeMillis;

    /**
     * 首次点击查询广告时间戳
     */
    private long startRequestTimeMillis;

    /**
     * 广告加载完成时记录数量
     */
    private int adLoadedSuccessCount;

    /**
     * 广告流量层级序号
     */
    private int unitRequestNum;

    /**
     * 广告流量请求类型
     */
    private String unitRequestType;

    /**
     * 广告流量上报用bean
     */
    private StatisticsAdBean adUnitRequestBean;

    /**
     * 是否上传了媒介请求事件
     */
    private boolean hasUploadAdUnitRequestEvent;
}
