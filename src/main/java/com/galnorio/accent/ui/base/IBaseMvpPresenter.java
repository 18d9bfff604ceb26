package com.galnorio.accent.ui.base;

/**
 * A presenter works with one view type V, set by onAttach and released by onDetach.
 */
public interface IBaseMvpPresenter<V extends IBaseMvpView> {

    /**
     * to attach the view to the presenter
     * @param view view instance
     */
    void onAttach(V view);

    /**
     * to detach the view from the presenter
     */
    void onDetach();

}
