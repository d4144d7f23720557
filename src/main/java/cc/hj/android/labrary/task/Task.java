/*
 * Base for a unit of work that runs onExecute on its own thread and reports completion to
 * registered listeners. A manager calls onAdd to move the task from paused to waiting and stamp
 * its ordering weight, then start spawns the thread. run goes to onThreadRun, which marks the task
 * finished unless its status changed meanwhile, then calls onFinished. onFinished notifies
 * listeners only in the finished state, either on the calling thread or posted to the app handler,
 * and then calls onDestroy, which clears the listeners and marks the task destroyed.
 */
package cc.hj.android.labrary.task;

import cc.hj.android.labrary.base.BaseApp;

import java.util.HashSet;
import java.util.Set;

/**
 * 处理任务.
 */
@SuppressWarnings("unused")
public abstract class Task implements TaskConstants, Runnable {
    /**
     * Starts paused, so start does nothing until onAdd or resume sets it to waiting.
     */
    public int taskStatus = TASK_STATUS_PAUSED;
    /**
     * Adding, removing, clearing and iterating all lock on this set's own monitor.
     */
    protected Set<TaskLinstener> mLinstenerSet = new HashSet<>();
    /* 任务保存添加的时间 */
    public long addTimeWeight;
    /* 任务总数. */
    public static int taskCount = 0;
    /* 任务线程. */
    protected Thread mThread;

    /* 父类回调事件. */
    public void onAdd() {
        this.taskStatus = TASK_STATUS_WAITING;
        taskCount++;
        // The weight mixes add time with the running counter so tasks added in the same
        // millisecond still order by add order; for example time 1000 with count 3 gives 100003.
        this.addTimeWeight = System.currentTimeMillis() * 100 + taskCount;
    }

    /* 添加监听. */
    public void addLinstener(TaskLinstener linstener) {
        if (linstener != null) {
            synchronized (mLinstenerSet) {
                mLinstenerSet.add(linstener);
            }
        }
    }

    /* 取消监听. */
    public void removeLinstener(TaskLinstener linstener) {
        if (linstener != null) {
            synchronized (mLinstenerSet) {
                mLinstenerSet.remove(linstener);
            }
        }
    }

    /**
     * 获取任务ID,由子类实现.
     **/
    public abstract String getId();

    /**
     * 在线程中运行的业务逻辑,由子类实现.
     **/
    protected abstract void onExecute();

    /* 创建线程 */
    protected Thread createThread() {
        return new Thread(this);
    }

    /**
     * 执行清理机制
     **/
    public void trim() {
    }

    public void run() {
        this.onThreadRun();
    }

    /**
     * 线程中的执行函数
     **/
    public void onThreadRun() {
        try {
            this.onExecute();
        } catch (Exception e) {
        }
        // Only a run still marked running becomes finished; a pause or destroy during onExecute
        // keeps its status.
        if (taskStatus == TASK_STATUS_RUNNING) {
            taskStatus = TASK_STATUS_FINISHED;
        }
        // A paused task skips onFinished, so it keeps its listeners and is not removed by the
        // manager, allowing a later resume.
        if (taskStatus != TASK_STATUS_PAUSED) {
            this.onFinished();
        }
    }

    /* 开始任务. */
    public boolean start() {
        boolean isStart = false;
        // Only a waiting task starts, so a second call while running returns false and spawns no
        // second thread.
        if (taskStatus == TASK_STATUS_WAITING) {
            taskStatus = TASK_STATUS_RUNNING;
            mThread = createThread();
            mThread.start();
            isStart = true;
        }
        return isStart;
    }

    /* 销毁任务. */
    public void destroy() {
        // Status is destroyed rather than finished, so onFinished skips the listeners and goes
        // straight to cleanup.
        taskStatus = TASK_STATUS_DESTROYED;
        this.onFinished();
    }

    /* 继续任务. */
    public void resume() {
        taskStatus = TASK_STATUS_WAITING;
    }

    /* 暂停任务. */
    public void pause() {
        taskStatus = TASK_STATUS_PAUSED;
    }

    /* 判断是否暂停状态. */
    public boolean isPaused() {
        return taskStatus == TASK_STATUS_PAUSED;
    }

    /* 判断是否等待状态. */
    public boolean isWating() {
        return taskStatus == TASK_STATUS_WAITING;
    }

    /* 判断是否运行中. */
    public boolean isRunning() {
        return taskStatus == TASK_STATUS_RUNNING;
    }

    /* 服务结束执行该函数. */
    protected void onFinished() {
        if (taskStatus == TASK_STATUS_FINISHED) {
            if (!mLinstenerSet.isEmpty()) {
                synchronized (mLinstenerSet) {
                    for (final TaskLinstener l : mLinstenerSet) {
                        // A posted callback runs after onDestroy has cleared the set, but it still
                        // holds its own reference to the listener.
                        if (!l.isMainLoop()) {
                            l.onFinish(this);
                        } else {
                            BaseApp.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    l.onFinish(Task.this);
                                }
                            });
                        }
                    }
                }
            }
        }
        // Reached whether or not any listener ran, so every finish or destroy ends with cleanup.
        this.onDestroy();
    }

    /* 任务结束时用来清理 */
    protected void onDestroy() {
        // Clearing the listeners also drops the manager's internal listener, so a task cannot
        // report its finish twice.
        taskStatus = TASK_STATUS_DESTROYED;
        mThread = null;
        synchronized (mLinstenerSet) {
            mLinstenerSet.clear();
        }
    }
}
