// Stand-in for the data-binding runtime's DataBindingUtil and the mapper the build generates:
// activity_start binds to FrameItemBinding, activity_main_page to ListItemBinding.
package androidx.databinding;

import android.view.View;

import app.store.databinding.FrameItemBinding;
import app.store.databinding.ListItemBinding;

import com.renrerio.store.R;

public class DataBindingUtil {
    public static final Mapper sMapper = new Mapper();

    public static class Mapper {
        /**
         * Chooses by layoutId only; the generated mapper also checks the view's tag, throwing when
         * absent.
         */
        public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
            if (layoutId == R.layout.activity_start) {
                return new FrameItemBinding(bindingComponent, view);
            }
            if (layoutId == R.layout.activity_main_page) {
                return new ListItemBinding(bindingComponent, view);
            }
            return null;
        }

        public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
            return null;
        }
    }
}
