/*
 * Wraps a list of PackModel items under a data field.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

public class PackListModel {

	public List<PackModel> data;
}
