package tv.belsario.ui.presentations.pairing;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import tv.belsario.R;
import tv.belsario.ui.presentations.overlay.OverlayFragment;

/**
 * The pairing card: the TV's name, the field for the PIN the TV shows, the pair button (an empty
 * field is not sent) and the close control; in the cards' bottom sheet.
 */
public class PairingFragment extends OverlayFragment<PairingContract.Presenter> implements PairingContract.Layout {

    private EditText pin;
    private TextView wrongPin;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Added before the lookups below, which find the pairing views only once they are inside
        // the overlay.
        setContentLayout(R.layout.vzb_fragment_pairing);

        final PairingContract.Presenter presenter = getController();
        // Without a controller the card gets no title and no click handlers.
        if (null == presenter) {
            return;
        }
        TextView title = view.findViewById(R.id.vzb_pairing_title);
        title.setText(getString(R.string.vzb_pairing_title, presenter.getDevice().friendlyName));
        pin = view.findViewById(R.id.vzb_pairing_pin);
        wrongPin = view.findViewById(R.id.vzb_pairing_wrong_pin);
        view.findViewById(R.id.vzb_pairing_confirm).setOnClickListener(v -> {
            // Trimmed, so " 1234 " is sent as "1234", and a field of only spaces sends nothing.
            String typed = pin.getText().toString().trim();
            if (!typed.isEmpty()) {
                presenter.onConfirmClicked(typed);
            }
        });
        view.findViewById(R.id.vzb_pairing_close).setOnClickListener(v -> presenter.onCloseClicked());
    }

    @Override
    public void showWrongPin() {
        wrongPin.setVisibility(View.VISIBLE);
        // The field is emptied for the next try while the wrong-PIN notice stays shown.
        pin.setText("");
    }
}
