// Stand-in for SmartRefreshLayout 1.1 (not served by any registry): how a header/footer moves; Translate moves it with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
