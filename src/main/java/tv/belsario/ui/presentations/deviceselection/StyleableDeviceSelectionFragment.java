/*
 * Keeps all of the parent's binding and device-click behaviour and changes only the inflated
 * layout, which must still provide the vzb_overlay_layout and device_list_view ids the parent
 * looks up.
 */
package tv.belsario.ui.presentations.deviceselection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import tv.belsario.R;

public class StyleableDeviceSelectionFragment extends DeviceSelectionOverlayFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_styleable_device_selection, container, false);
    }
}
