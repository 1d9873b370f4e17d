package unnamed;

/**
 * 回调结果接口
 */
public interface ResultCallback {
    /**
     * 执行完成
     */
    void onComplete();

    /**
     * 执行步骤
     */
    void onStep(int step);

    /**
     * 进度提示
     */
    void onMessage(String message);
}
