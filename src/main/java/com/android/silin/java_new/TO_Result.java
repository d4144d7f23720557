/*
 * Holds one validity flag, which is false until something sets it.
 */
package com.android.silin.java_new;

public class TO_Result
{
    public boolean valid;
}
