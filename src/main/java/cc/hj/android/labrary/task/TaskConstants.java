package cc.hj.android.labrary.task;

/**
 * 任务常量.
 */
public interface TaskConstants {
    /* 日志文件tag. */
    String TAG = "labrary";

    /* 保存当前任务ID字符串key. */
    String EXTRA_TASKMANAGER_ID = "LABRARY_EXTRA_TASKMANAGER_ID";

    /* 等待任务状态. */
    int TASK_STATUS_WAITING = 0;

    /* 运行任务状态. */
    int TASK_STATUS_RUNNING = 1;

    /* 任务运行结束. */
    int TASK_STATUS_FINISHED = 2;

    /* 任务销毁状态. */
    int TASK_STATUS_DESTROYED = 4;

    /* 任务暂停状态. */
    int TASK_STATUS_PAUSED = 5;
}
