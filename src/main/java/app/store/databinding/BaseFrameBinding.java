package app.store.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Abstract data-binding base whose constructor forwards only the component, root view and count,
 * ignoring the layout and text views.
 */
public abstract class BaseFrameBinding extends ViewDataBinding {

    public BaseFrameBinding(Object obj, View view, int i, FrameLayout frameLayout, TextView textView, TextView textView2) {
        super(obj, view, i);
    }
}
