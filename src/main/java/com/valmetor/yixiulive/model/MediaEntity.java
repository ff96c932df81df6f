/*
 * Serializable holder for one media file's metadata. All fields are public and unvalidated.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

public class MediaEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public long size;
	public String path;
	public String display_name;
	public int duration;
	public int id;
	public String albums;
	public String artist;
	public String singer;
	public String title;
	/**
	 * Starts as the NUL character (char 0), and selected starts false.
	 */
	public char state = 0;
	public String durationStr;
	public boolean selected = false;
}
