package com.galnorio.accent.ui.base;

import com.galnorio.accent.data.IDataManager;

/**
 * Base class for every presenter: holds the data manager and the attached view. getMvpView is
 * null before onAttach and after onDetach.
 */
public class BasePresenter<V extends IBaseMvpView> implements IBaseMvpPresenter<V> {

    private final IDataManager dataManager;
    private V mvpView;

    public BasePresenter(IDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void onAttach(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void onDetach() {
        mvpView = null;
    }

    public V getMvpView() {
        return mvpView;
    }

    public IDataManager getDataManager() {
        return dataManager;
    }
}
