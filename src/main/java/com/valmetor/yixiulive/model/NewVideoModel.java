/*
 * Extends HotVideo with an is_living flag for whether the author is live.
 */
package com.valmetor.yixiulive.model;

public class NewVideoModel extends HotVideo{

	public int is_living;/*是否在直播中*/
}
