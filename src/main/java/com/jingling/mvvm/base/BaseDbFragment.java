/*
 * Subclasses name the view model and binding as type arguments. onCreateView reads them by
 * reflection, gets the view model from a ViewModelProvider owned by this fragment, and builds the
 * binding through the binding class's static inflate method. onViewCreated gives the binding the
 * view lifecycle owner before the setup hooks run. mActivity is set in onAttach.
 */
package com.jingling.mvvm.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel;

/**
 * Fragment with a view model and a binding made from its type arguments. The view is set up in
 * the order initView, createObserver, initData; lazyLoadData runs on the first resume.
 */
public abstract class BaseDbFragment<VM extends BaseViewModel, DB extends ViewDataBinding> extends Fragment {

    public VM mViewModel;
    public DB mDatabind;
    public AppCompatActivity mActivity;

    /**
     * Belongs to the fragment instance, not its view, so lazyLoadData runs once per instance even
     * if the view is recreated.
     */
    private boolean firstResume = true;

    /** The layout, for subclasses that name it; the binding class inflates it. */
    public int layoutId() {
        return 0;
    }

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public void createObserver() {
    }

    public void initData() {
    }

    public void lazyLoadData() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not an AppCompatActivity.
        mActivity = (AppCompatActivity) context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The concrete class must extend BaseDbFragment directly with concrete type arguments, in
        // the order [VM, DB]. Deeper subclasses do not get a parameterized superclass here, and
        // the cast fails.
        Type[] args = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
        // Owned by this fragment, so the same view model survives configuration changes while the
        // fragment lives.
        mViewModel = new ViewModelProvider(this).get((Class<VM>) args[0]);
        try {
            // The static inflate(inflater, parent, attachToParent) is called with false, so the
            // fragment manager attaches the root itself.
            mDatabind = (DB) ((Class<?>) args[1])
                    .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, container, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot inflate " + args[1], e);
        }
        return mDatabind.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDatabind.setLifecycleOwner(getViewLifecycleOwner());
        initView(savedInstanceState);
        createObserver();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            lazyLoadData();
        }
    }

    /** True once the fragment has no view or is no longer added: callbacks must not touch it. */
    public boolean isFragmentDestroy() {
        return getView() == null || !isAdded();
    }

    /** Puts [fragment] in this fragment's place in its container. */
    public void replaceFragment(Fragment fragment) {
        // Uses this fragment's container id. Allowing state loss means the commit does not throw
        // after state is saved, but it may be dropped on restore.
        getParentFragmentManager().beginTransaction().replace(getId(), fragment).commitAllowingStateLoss();
    }
}
