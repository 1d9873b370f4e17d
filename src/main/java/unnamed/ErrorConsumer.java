/*
 * accept may throw any checked Exception, so callers must catch it.
 */
package unnamed;

/**
 * 网络请求失败回调，参数为失败原因（Throwable）
 */
public interface ErrorConsumer {

    void accept(Object o) throws Exception;
}
