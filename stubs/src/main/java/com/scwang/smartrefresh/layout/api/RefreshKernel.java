// Stand-in for SmartRefreshLayout 1.1 (not served by any registry): what the layout hands to its header and footer on initialisation.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
