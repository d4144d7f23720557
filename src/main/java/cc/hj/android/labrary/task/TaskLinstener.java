package cc.hj.android.labrary.task;

/**
 * 监听任务情况.
 */
@SuppressWarnings("unused")
public interface TaskLinstener {
    /**
     * 任务完成后执行.
     **/
    void onFinish(Task task);

    /**
     * 值为true 回调函数则在主线程中执行.
     **/
    boolean isMainLoop();

    /**
     * 数据缓存.
     **/
    void onCache(Task task);
}
