package com.valmetor.yixiulive.model;

/**
 * This class does no parsing. follow is a String flag, and play_num defaults to 0 until it is
 * assigned.
 */
public class MVDetailInfo{
	/**
	 歌手头像
	 */
	public String avatar;
	/**
	 封面
	 */
	public String cover;
	/**
	 MV歌曲名
	 */
	public String title;
	/**
	 发布时间
	 */
	public String originate;
	/**
	 MV描述
	 */
	public String mv_desc;
	/**
	 歌手用户ID
	 */
	public String uid;
	/**
	 MVID
	 */
	public String vid;
	/**
	 这个人是否被该用户关注
	 */
	public String follow;
	/**
	 被播放次数
	 */
	public int play_num;
	/**
	 歌手的昵称
	 */
	public String nickname;

}
