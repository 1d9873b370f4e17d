/*
 * Error event whose public fields fastjson writes under the snake_case names in @JSONField,
 * alongside AdEvent's own fields.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class AdErrorEvent extends AdEvent {
    /**
     * 广告位id
     */
    @JSONField(name = "adpos_id")
    public String adposId;
    @JSONField(name = "result_info")
    public String resultInfo;
    /**
     * 错误类型
     */
    @JSONField(name = "error_type")
    public String errorType;

}
