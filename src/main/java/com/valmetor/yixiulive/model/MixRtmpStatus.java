package com.valmetor.yixiulive.model;

/**
 * MixRtmpStatus
 */

public class MixRtmpStatus {

	/**
	 * mix_id (string): 混流ID ,
	 */
	public String mix_id;

	/**
	 * play_rtmp (string): rtmp流地址,
	 */
	public String play_rtmp;

	/**
	 * mix_status (string): 混流状态
	 */
	public String mix_status;
}
