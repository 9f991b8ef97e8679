package tv.belsario.ui.presentations.pairing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.belsario.R;

/**
 * The pairing card in a dialog (the pairing card's layout type DIALOG).
 */
public class PairingDialogFragment extends PairingFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the root differs: the pairing content is still placed in it, and shows only if this
        // layout holds vzb_overlay_layout.
        return inflater.inflate(R.layout.vzb_fragment_dialog_overlay, container, false);
    }
}
