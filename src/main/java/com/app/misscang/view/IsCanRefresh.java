/*
 * Declares a single yes-or-no query, isCanRefresh, for implementers to answer.
 */
package com.app.misscang.view;

public interface IsCanRefresh {

    boolean isCanRefresh();

}
