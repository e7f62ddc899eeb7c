// Stand-in for androidx.databinding.ViewDataBinding (databinding-runtime is not served here):
// the base of the generated binding classes.
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public abstract class ViewDataBinding {
    private final View root;
    private LifecycleOwner lifecycleOwner;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** Binds a LiveData to views: with the lifecycle owner, or for good when there is none. */
    protected <T> void observe(LiveData<T> data, Observer<T> observer) {
        // The library leaves LiveData unobserved when there is no owner, whereas this stub
        // observes it forever instead.
        if (lifecycleOwner != null) data.observe(lifecycleOwner, observer);
        else data.observeForever(observer);
    }
}
