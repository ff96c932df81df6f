// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): a list entry that is either a section header (isHeader, header) or an item (t).
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }
}
