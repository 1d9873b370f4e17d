/*
 * Carries the statistics reported for one ad request and display: strategy, crowd and module ids,
 * config outcome, the chosen source and placement, creative text, and request and show timestamps.
 * fromPositionBean seeds the ids from a position config, the Lombok-generated setters fill in the
 * rest as loading proceeds, and the duration getters derive elapsed times from the timestamps.
 * Equality and hashing also include the fields inherited from AdBaseBean.
 */
package unnamed;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 广告统计对象类
 * {@link #cachePlacementId 使用（进行加载）的广告广告位id}
 * {@link #cacheSourceId 使用（进行加载）的广告平台ID}
 * {@link #cachePlacementEcpm 使用（进行加载）的广告广告位ecpm}
 * {@link #cachePlacementPriority 使用（进行加载）的广告广告位优选级策略}
 * {@link #currentPlacementId 当前展示广告广告位id}
 * {@link #currentSourceId 当前展示广告平台ID}
 * {@link #currentPlacementEcpm 当前展示广告广告位ecpm}
 * {@link #currentPlacementPriority 当前展示广告广告位优选级策略}
 * {@link #cacheTake 缓存命中}
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class StatisticsAdBean extends AdBaseBean {

    /**
     * String-coded values for the report; FLAG_TRUE equals VALUE_ONE and FLAG_FALSE equals
     * VALUE_ZERO, so a string comparison cannot tell a flag from a count.
     */
    public static final String VALUE_ONE = "1";
    public static final String VALUE_TWO = "2";
    public static final String VALUE_ZERO = "0";
    public static final String FLAG_TRUE = "1";
    public static final String FLAG_FALSE = "0";

    /**
     * 策略类型
     */
    private String stgType;
    /**
     * 策略id
     */
    private String stgId;
    /**
     * 人群id
     */
    private String crowdId;
    /**
     * 模块id
     */
    private String adModule;
    /**
     * 模块名称
     */
    private String adModuleName;

    /**
     * 配置状态
     */
    private int configResultCode;
    /**
     * 配置失败信息
     */
    private String configResultMessage;
    /**
     * 展示类型
     */
    private String impressionType;
    /**
     * 分层级等待
     */
    private long stratifyBestWaiting = -1L;

    /**
     * 填充次数
     */
    private int fillCount;
    /**
     * 单元请求总次数
     */
    private int unitRequestNum;
    /**
     * 单元请求类型
     */
    private String unitRequestType;
    /**
     * 填充位置
     */
    private int impressionOrder;
    /**
     * 广告平台ID
     */
    private String sourceId;
    /**
     * 广告广告位ID
     */
    private String placementId;
    /**
     * 聚合平台
     */
    private String mediation;
    /**
     * 聚合平台id
     */
    private String mediationId;
    /**
     * 广告类型
     */
    private int adType;
    /**
     * 广告样式
     */
    private String adStyle;
    /**
     * 样式名称
     */
    private String adStyleName;
    /**
     * 广告模式
     */
    private String adMode;
    /**
     * 优先级
     */
    private String priority;
    /**
     * 权重
     */
    private int weight;
    /**
     * 展示ecpm
     */
    private double adEcpm;
    /**
     * 广告主
     */
    private String advertiser;
    /**
     * 广告title
     */
    private String adTitle;
    /**
     * 广告描述
     */
    private String adDesc;
    /**
     * 广告小icon
     */
    private String adIcon;
    /**
     * 广告大图片
     */
    private String adImage;
    /**
     * 请求广告开始时间
     */
    private long startRequestTime;
    /**
     * 请求广告结束时间
     */
    private long finishRequestTime;
    /**
     * 开始展示的时间
     */
    private long startShowTime;
    /**
     * 使用（进行加载）的广告广告位id
     */
    private String cachePlacementId;
    /**
     * 使用（进行加载）的广告平台ID
     */
    private String cacheSourceId;
    /**
     * 使用（进行加载）的广告广告位ecpm
     */
    private double cachePlacementEcpm;
    /**
     * 使用（进行加载）的广告广告位优选级策略
     */
    private String cachePlacementPriority;
    /**
     * 当前展示广告广告位id
     */
    private String currentPlacementId;
    /**
     * 当前展示广告平台ID
     */
    private String currentSourceId;
    /**
     * 当前展示广告广告位ecpm
     */
    private double currentPlacementEcpm;
    /**
     * 当前展示广告广告位优选级策略
     */
    private String currentPlacementPriority;
    /**
     * 缓存命中标志
     */
    private long cacheTake;

    /**
     * Copies only the position and strategy identifiers. Every timestamp starts at 0 and
     * stratifyBestWaiting starts at -1, so each duration getter returns 0 until the matching
     * timestamp is set. A null item throws NullPointerException on the first getter call.
     */
    public static StatisticsAdBean fromPositionBean(PositionConfigBean item) {
        StatisticsAdBean statisticsAdBean = new StatisticsAdBean();
        statisticsAdBean.setAdposId(item.getCpAdPosId());
        statisticsAdBean.setVAdposId(item.getVAdPosId());
        statisticsAdBean.setAdposName(item.getAdPosName());
        statisticsAdBean.setAdPosType(item.getAdPositionType());
        statisticsAdBean.setStgId(item.getStgId());
        statisticsAdBean.setCrowdId(item.getCrowdId());
        statisticsAdBean.setAdModule(item.getModuleId());
        statisticsAdBean.setAdModuleName(item.getModuleName());
        return statisticsAdBean;
    }

    /**
     * 获取 请求时长
     *
     * @return 请求广告的耗时
     */
    public long getRequestDuration() {
        // An unset start of 0 returns 0 instead of reporting finishRequestTime itself as the
        // duration.
        if (startRequestTime <= 0L) {
            return 0L;
        }
        // Example: start 1000 and finish 1350 give 350; if finish is still 0, 0 - 1000 is clamped
        // to 0.
        return Math.max(0L, finishRequestTime - startRequestTime);
    }

    /**
     * 获取 展示延迟 (finishRequestTime -> startShowTime)
     */
    public long getShowDelay() {
        // Measured from the end of the request, so the delay stays 0 until finishRequestTime is
        // recorded.
        if (finishRequestTime <= 0L) {
            return 0L;
        }
        // Example: finish 1350 and show 1400 give 50; if the show has not started, the negative
        // gap is clamped to 0.
        return Math.max(0L, startShowTime - finishRequestTime);
    }

    /**
     * 获取 从展示开始到现在的时间
     */
    public long getElapsedSinceShowStart() {
        // Compares against the wall clock, so startShowTime must be in epoch milliseconds. The
        // result keeps growing on each call, and the max clamps it to 0 if the clock moves back.
        if (startShowTime <= 0L) {
            return 0L;
        }
        return Math.max(0L, System.currentTimeMillis() - startShowTime);
    }
    /**
     * 获取 从展示开始到现在的时间
     */
    public long getElapsedSinceShowStartMs() {
        // Uses the same formula as getElapsedSinceShowStart, so both return the same value at the
        // same instant.
        if (startShowTime <= 0L) {
            return 0L;
        }
        return Math.max(0L, System.currentTimeMillis() - startShowTime);
    }

    /**
     * 获取 从展示开始到现在的时间
     */
    public long getShowDuration() {
        // Despite its name, this is not a fixed show length: it is time since the show started,
        // the same value as getElapsedSinceShowStart.
        if (startShowTime <= 0L) {
            return 0L;
        }
        return Math.max(0L, System.currentTimeMillis() - startShowTime);
    }
    /**
     * 获取 从展示开始到现在的时间
     */
    public long getShowAge() {
        // Uses the same startShowTime guard and clamp as the three methods above, so all four
        // agree when called together.
        if (startShowTime <= 0L) {
            return 0L;
        }
        return Math.max(0L, System.currentTimeMillis() - startShowTime);
    }
}
