package com.galnorio.accent.ui.base;

import android.support.annotation.StringRes;

/**
 * Screen-side operations that presenters call without knowing the concrete activity.
 */
public interface IBaseMvpView {

    /**
     * to show the loading progressDialog
     */
    void showLoading();

    /**
     * to hide the loading progressDialog
     */
    void hideLoading();

    /**
     * to show message in the toast
     *
     * @param message message to be shown to user
     */
    void showMessage(String message);

    /**
     * Resolves resId to text and shows it the same way as the String overload.
     */
    void showMessage(@StringRes int resId);

    /**
     * to show the Error when a error occurs
     *
     * @param message error message to be shown to user
     */
    void onError(String message);

    /**
     * Resolves resId to text and reports it the same way as the String overload.
     */
    void onError(@StringRes int resId);

    /**
     * to check the Network Connection availability
     *
     * @return true when Network Connection available
     */
    boolean isOnline();

    /**
     * to hide the keyboard
     */
    void hideKeyboard();

}
