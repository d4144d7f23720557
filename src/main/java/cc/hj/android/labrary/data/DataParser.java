/*
 * Turns a DataTask into a DataResult; parsing may throw.
 */
package cc.hj.android.labrary.data;

public interface DataParser{
	
	DataResult parse(DataTask dataTask) throws Exception;
}
