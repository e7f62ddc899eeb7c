// Stand-in for androidx.databinding.DataBindingUtil (databinding-runtime is not served here).
package androidx.databinding;

import android.view.View;

public class DataBindingUtil {
    /** Binds a view inflated from a binding layout: its tag "layout/<name>_0" names the binding class. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        // Every call builds a new binding, whereas the library reuses one already attached to the
        // view.
        String tag = (String) root.getTag();
        StringBuilder name = new StringBuilder(root.getContext().getPackageName()).append(".databinding.");
        for (String part : tag.substring("layout/".length(), tag.lastIndexOf('_')).split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        try {
            return (T) Class.forName(name + "Binding").getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no binding for " + tag, e);
        }
    }
}
