package com.sigmob.windad;

/**
 * Stand-in for Sigmob's ad error (Sigmob's ad SDK is not served here): a code and a message.
 */
public class WindAdError {

    /** 广告位id为空 */
    public static final int ERROR_PLACEMENT_EMPTY = 600100;
    /** 加载用的 Activity 已结束 */
    public static final int ERROR_ACTIVITY_FINISHED = 600101;
    /** 广告未就绪 */
    public static final int ERROR_AD_NOT_READY = 600102;
    /** 没有展示广告的容器 */
    public static final int ERROR_NO_CONTAINER = 600103;

    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return errorCode + "-" + message;
    }
}
