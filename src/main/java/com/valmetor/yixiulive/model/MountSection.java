/*
 * Section entity for a grouped adapter of MountCarList.CarListBean. The constructor passes the
 * header flag and header text to SectionEntity.
 */
package com.valmetor.yixiulive.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MountSection extends SectionEntity<MountCarList.CarListBean> {
	public MountSection(boolean isHeader, String header) {
		super(isHeader, header);
	}

}
