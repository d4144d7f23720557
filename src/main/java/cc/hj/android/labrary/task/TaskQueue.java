/*
 * Map from task id to task used by the manager as its queue. Its methods lock on the queue, so the
 * scheduling thread and callers see consistent contents. It keeps no order; scheduling order comes
 * from the tasks' add weights.
 */
package cc.hj.android.labrary.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务队列实现.
 */
@SuppressWarnings("unused")
public class TaskQueue {
    /* 保存任务的键值,每个任务对应一个ID。 */
    protected Map<String, Task> mMap = new HashMap<>();

    /**
     * 获取所有任务ID的集合.
     **/
    public synchronized List<String> getAllIds() {
        // Returns a copy of the keys, so callers can iterate while tasks are added or removed.
        List<String> list = new ArrayList<String>();
        list.addAll(mMap.keySet());
        return list;
    }

    /**
     * 根据任务ID，获得队列中的指定任务.
     **/
    public synchronized Task getTask(String id) {
        // Synchronized, so it sees a consistent map while put or remove run on another thread.
        return this.mMap.get(id);
    }

    /**
     * 判断队列中是否包含指定任务.
     */
    public synchronized boolean contains(String id) {
        return mMap.containsKey(id);
    }

    /**
     * 添加任务到队列中.
     **/
    public synchronized void put(String id, Task task) {
        mMap.put(id, task);
    }

    /**
     * 从队列中移除指定任务.
     **/
    public synchronized void remove(String id) {
        mMap.remove(id);
    }

    /**
     * 任务数量.
     **/
    public int size() {
        // Unlike the other accessors, this read takes no lock.
        return mMap.size();
    }

    /**
     * 清空任务队列.
     **/
    public synchronized void clean() {
        mMap.clear();
    }

    /**
     * 判断任务队列是否为空.
     **/
    public synchronized boolean isEmpty() {
        return mMap == null ? true : mMap.isEmpty();
    }
}
