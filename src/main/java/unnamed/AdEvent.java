package unnamed;

/**
 * 广告事件基类：AdStatisticsReporter.reportErrorEvent 用 fastjson 把子类的字段转成事件属性
 */
public class AdEvent {
}
