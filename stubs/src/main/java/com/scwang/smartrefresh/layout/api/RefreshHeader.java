// Stand-in for SmartRefreshLayout 1.1 (not served by any registry): the header shown above the content while pulling down.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
