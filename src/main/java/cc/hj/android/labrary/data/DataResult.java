/*
 * Mutable holder for a data task's outcome: success and cache flags, status and result codes,
 * messages, and a parsed payload as a single DataTO or a list. The defaults assume success, with
 * data present and more to come.
 */
package cc.hj.android.labrary.data;

import com.android.silin.help.TO_Help;

import java.util.List;

public class DataResult{
	public boolean isCache = false;
	
	public boolean hasData = true;
	
	public String info;
	
	public boolean has_more = true;
	
	public boolean isCompleted = false;
	public int action = -1;
	
	public boolean isSucceed = true;
	
	public boolean isNull = false;
	public int count;

	public List<DataTO> list;
	public DataTO to;

	public int dadaType;
	
	public Object tag;
	
	public int status;
	
	public int resultCode;
	
	public String resultString;
	
	public String errorMsg;
	
	public int errorType;
	
	public String message;
	
	public boolean last = true;
	
	public String account;
	
	public String to_json;
	
	public String tel_house_owner;
	public int is_house_owner;
	public String house_desc;
	
	public String response_code;
	public String response_msg;
	
	public List<TO_Help> hlist;

	public String error_desc;
	
	public int feedback_status;
	
	public String str;
	
	public List<String> tags;
	
	@Override
	public String toString() {
		// Shows the result code and text on success, otherwise the error type and message.
		if(isSucceed)
			return "resultCode :  "+resultCode +" : "+ resultString;
		else
			return "errorType :  "+errorType +" : "+ errorMsg;
	}
	
}
