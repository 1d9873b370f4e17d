/*
 * Subclasses override onSuccess, the only method, to receive the result.
 */
package unnamed;

/**
 * 网络请求成功回调，T 为服务器返回内容解析后的类型（由匿名子类的泛型参数给出）
 */
public abstract class HttpSuccessCallback<T> {

    public abstract void onSuccess(T data);
}
