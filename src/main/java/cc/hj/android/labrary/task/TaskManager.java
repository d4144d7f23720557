/*
 * Keeps tasks keyed by id and runs them from one background scheduling thread, capping how many
 * run at once. add registers an internal listener that, on finish, removes the task and calls
 * execute again. execute raises the waiting flag and starts the scheduling thread if none is
 * alive. That thread keeps calling trim while the flag is raised again, so each new request causes
 * at least one more pass, and it exits under the manager's lock once no request is pending. trim
 * counts running tasks and starts waiting ones oldest first until the cap is reached.
 */
package cc.hj.android.labrary.task;

import android.os.Handler;

import cc.hj.android.labrary.base.BaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 任务管理者基类.
 */
@SuppressWarnings("unused")
public class TaskManager {
    /* 保存当前任务队列 */
    protected TaskQueue taskQueue;
    /* 线程是否工作 */
    protected boolean isWaiting = false;
    /* 线程正在运行时状态 */
    protected boolean isLocked = false;
    /* 线程是否暂停 */
    protected boolean isPuased = false;
    /* 保存线程 */
    protected Thread executeThread = null;
    /* 获取handler */
    protected Handler handler;
    /* 最大允许任务线程数 */
    int maxRunningCoun = -1;

    /**
     * The handler comes from BaseApp, so the app must be set up before a manager is built.
     */
    public TaskManager() {
        this.taskQueue = this.createTaskQueue();
        this.handler = BaseApp.getHandler();
    }

    /* 创建一个任务队列 */
    public TaskQueue createTaskQueue() {
        return new TaskQueue();
    }

    /**
     * 销毁任务.
     **/
    public void destroy() {
        this.taskQueue.clean();
        this.taskQueue = null;
        // Clearing executeThread makes a live scheduling thread fail its identity check and exit
        // after its current pass.
        this.executeThread = null;
    }

    /**
     * 获取最大允许任务线程数.
     **/
    public int getMaxRunningCount() {
        // Any negative value is normalised to -1, which trim treats as no cap, while 0 makes trim
        // start nothing.
        if (maxRunningCoun < 0) {
            maxRunningCoun = -1;
        }
        return maxRunningCoun;
    }

    /**
     * 设置最大允许线程数.
     **/
    public void setMaxRunningCount(int count) {
        maxRunningCoun = count;
    }

    /* 获取任务ID . */
    public String getId() {
        return this.getClass().getName();
    }

    /* 根据任务ID获取任务. */
    public Task getTask(String id) {
        return this.taskQueue.getTask(id);
    }

    /* 添加任务. */
    public void add(Task task) {
        this.add(task, null);
    }

    /**
     * 添加任务.
     **/
    public void add(Task task, TaskLinstener l) {
        if (task != null && task.getId() != null) {
            String id = task.getId();
            // A duplicate id keeps the queued task; the passed task is dropped and only the
            // listener l is attached to the existing one.
            if (this.taskQueue.contains(id)) {
                task = this.taskQueue.getTask(id);
            } else {
                // Runs on whatever thread calls onFinished, since isMainLoop is false; it frees
                // the slot and triggers another scheduling pass.
                task.addLinstener(new TaskLinstener() {
                    @Override
                    public void onCache(Task task) {
                    }

                    @Override
                    public void onFinish(Task task) {
                        TaskManager.this.remove(task.getId());
                        TaskManager.this.execute();
                    }

                    @Override
                    public boolean isMainLoop() {
                        return false;
                    }
                });
                this.taskQueue.put(id, task);
                // onAdd moves the task to waiting before execute, so the coming trim pass can
                // start it.
                task.onAdd();
                this.execute();
            }
            task.addLinstener(l);
        }
    }

    /**
     * 移除任务.
     **/
    public void remove(String id) {
        if (id != null) {
            Task task = this.getTask(id);
            if (task != null) {
                this.taskQueue.remove(id);
            }
        }
    }

    /**
     * 队列不为空且未暂停时启动执行线程.
     **/
    public void execute() {
        if (this.taskQueue.isEmpty()) {
            return;
        }
        if (this.isPuased) {
            return;
        }
        this.onExecute();
    }

    /**
     * 启动单一线程.
     **/
    public synchronized void onExecute() {
        // Raising the flag before checking the thread makes a live scheduling thread do another
        // pass instead of a second thread being started.
        isWaiting = true;
        if (executeThread == null) {
            executeThread = this.createExecuteThread();
            executeThread.start();
        }
    }

    /**
     * 创建线程
     **/
    protected Thread createExecuteThread() {
        return new Thread() {
            @Override
            public void run() {
                while (true) {
                    while (isWaiting && executeThread != null && executeThread == this) {
                        // The flag is cleared before each pass, so a request arriving during trim
                        // raises it again and causes one more loop.
                        isWaiting = false;
                        TaskManager.this.trim();
                    }
                    // The exit check and onExecuteFinish share the lock with onExecute, so a
                    // request cannot slip in between the last check and clearing executeThread;
                    // onExecute then sees null and starts a new thread.
                    synchronized (TaskManager.this) {
                        if (!isWaiting || executeThread != this) {
                            TaskManager.this.onExecuteFinish();
                            break;
                        }
                    }
                }
            }
        };
    }

    /**
     * 线程执行结束.
     **/
    public synchronized void onExecuteFinish() {
        executeThread = null;
    }

    /**
     * 处理添加进来的任务.
     **/
    public void trim() {
        // 如果当前队列为空,或任务管理者暂停任务时,那么直接返回
        if (this.taskQueue.isEmpty() || this.isPuased) {
            return;
        }
        int maxRunningCount = this.getMaxRunningCount();
        if (maxRunningCount == 0) {
            return;
        }
        int runningCount = 0;
        List<String> watingIds = new ArrayList<>();
        List<String> ids = this.taskQueue.getAllIds();
        for (String id : ids) {
            Task task = this.taskQueue.getTask(id);
            if (task != null) {
                task.trim();
                if (task.isRunning()) {
                    runningCount++;
                } else if (task.isWating()) {
                    watingIds.add(id);
                }
            }
        }
        // For example, with a cap of 2, one task running and three waiting, the oldest waiting
        // task starts, runningCount reaches 2 and the loop stops.
        if (maxRunningCount == -1 || runningCount < maxRunningCount) {
            if (!watingIds.isEmpty()) {
                if (watingIds.size() > 1) {
                    Collections.sort(watingIds, new Comparator<String>() {
                        @Override
                        public int compare(String id1, String id2) {
                            return TaskManager.this.compareWaitingIds(id1, id2);
                        }
                    });
                }
                for (int i = 0; i < watingIds.size(); i++) {
                    Task task = this.taskQueue.getTask(watingIds.get(i));
                    if (task != null) {
                        // start returns false if the task left the waiting state since the scan,
                        // so it does not count toward the cap.
                        if (task.start()) {
                            runningCount++;
                        }
                        if (maxRunningCount != -1) {
                            if (runningCount >= maxRunningCount) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 比较ID.
     **/
    public int compareWaitingIds(String id1, String id2) {
        Task t1 = this.getTask(id1);
        Task t2 = this.getTask(id2);
        if (t1 == null || t2 == null) {
            return -1;
        }
        // A lower weight, meaning an earlier onAdd, sorts first.
        return t1.addTimeWeight > t2.addTimeWeight ? 1 : -1;
    }

    /**
     * 销毁任务.
     **/
    public void destroyTask(String id) {
        Task task = this.getTask(id);
        if (task != null) {
            // destroy clears the task's listeners without calling onFinish, so removal and
            // rescheduling are done here directly.
            task.destroy();
            this.remove(id);
            this.execute();
        }
    }

    /**
     * 暂停任务
     **/
    public void pause() {
        // Pausing only stops trim from starting tasks; tasks already running continue.
        this.isPuased = true;
    }

    /**
     * 执行任务
     **/
    public void resume() {
        this.isPuased = false;
        if (!this.taskQueue.isEmpty()) {
            this.execute();
        }
    }
}
