package com.valmetor.yixiulive.common.back;

/**
 * A fragment that wants the back press before its activity does.
 */
public interface FragmentBackHandler {
    /**
     * @return true when the press was used up here
     */
    boolean onBackPressed();
}
