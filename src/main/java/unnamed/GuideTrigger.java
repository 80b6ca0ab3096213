package unnamed;

import android.content.Context;

/**
 * 不同的触发条件, 需要实现此接口
 */
public interface GuideTrigger {

    /**
     * 取消所有延时任务
     */
    void cancel();

    /**
     * 触发下载完成
     */
    void onDownloadFinish();

    /**
     * 触发app退出
     */
    void onExit();

    /**
     * 注册所有的触发条件
     *
     * @param context context
     */
    void register(Context context);
}
