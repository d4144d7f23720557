/*
 * Plain record of ids, name, position, type, result code and tag.
 */
package cc.hj.android.labrary.data;

public class DataTO {
	
	public int tid;
	public String name;
	
	public int position;
	
	public int type;

	public String id;

	public int result_code;

	public String tag;

}
