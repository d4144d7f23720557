/*
 * Holds only a nickname; BLBbs keeps these in its points_list.
 */
package com.belvirix.lst.to;

public class BJZan {
public String nickname;

}
