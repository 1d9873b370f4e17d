/*
 * An immutable EventBus message; DownloadTaskManager posts types 2 and 3 with the int task id
 * boxed as data.
 */
package unnamed;

/**
 * 应用下载任务事件：type 1 游戏发起下载（data 为 JSONObject），2 下载完成、3 安装完成（data 为任务 id）
 */
public class DownloadTaskEvent {

    public final int type;
    public final Object data;

    public DownloadTaskEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
