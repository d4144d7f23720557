/*
 * Task listener that turns a finished DataTask into an onCompleted or onFail call carrying its
 * DataResult. Cached results are passed to onCompleted. The constructor sets whether callbacks run
 * on the main loop, defaulting to true.
 */
package cc.hj.android.labrary.data;

import cc.hj.android.labrary.task.Task;
import cc.hj.android.labrary.task.TaskLinstener;
import cc.hj.android.labrary.utils.LOG;

public abstract class DataLinstener implements TaskLinstener {
	
	public boolean  isMainloop = true;
	
	
	public DataLinstener(){}
	
	public DataLinstener(boolean isMainloop){
		this.isMainloop = isMainloop;
	}
	
	@Override
	public void onCache(Task task) {
		// Any failure is silently dropped, including a task that is not a DataTask or an exception
		// from onCompleted.
		try{
			DataTask dt = (DataTask)task;
			
			onCompleted(dt.cacheResult);
		}catch (Exception e) {
		}
	}
	
	@Override
	public void onFinish(Task task) {
		if(task instanceof DataTask){
			DataTask dt = (DataTask)task;
			
			// A cached result counts as completed even when isSucceed is false.
			if(dt.dataResult.isSucceed || dt.dataResult.isCache){
				try{
					onCompleted(dt.dataResult);
				}catch (Exception e) {
					LOG.log("hj","onCompleted Eception:" + LOG.getStackTrace(e));
					
					try{
						// An exception in onCompleted becomes a failure: its stack trace is stored
						// as errorMsg and onFail gets the same result.
						dt.dataResult.errorMsg = LOG.getStackTrace(e);
						onFail(dt.dataResult);
					}catch (Exception ex) {
						LOG.log("hj","onFail Eception:" + LOG.getStackTrace(ex));
					}
				}
			}else{
				try{
					onFail(dt.dataResult);
				}catch (Exception e) {
					LOG.log("hj","onFail Eception:" + LOG.getStackTrace(e));
				}
			}
		}
	}

	@Override
	public boolean isMainLoop() {
		return isMainloop;
	}

	public abstract void onCompleted(DataResult taskResult);
	
	public abstract void onFail(DataResult taskResult);
	
}
