/*
 * Holds the version record parsed from the update-check reply.
 */
package com.belvirix.lst.net.service;

public class VersionInfo {
	public String name;
	public String version;
	public String description;
	public String fileurl;
	public String filesize;
}
