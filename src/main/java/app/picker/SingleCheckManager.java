package app.picker;

import android.widget.CompoundButton;

/**
 * Enforces mutual exclusivity among a series of check boxes.
 */
public class SingleCheckManager {
    private CompoundButton.OnCheckedChangeListener externalListener;
    private CompoundButton checkedButton = null;
    /**
     * Set while the manager changes a button itself, so the resulting callback neither recurses
     * nor reaches the external listener.
     */
    private boolean updating = false;
    private final CompoundButton.OnCheckedChangeListener internalListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (updating) {
                return;
            }
            if (isChecked) {
                if (checkedButton != buttonView && checkedButton != null) {
                    setButtonChecked(checkedButton, false);
                }
                // checkedButton changes only when a button becomes checked. Unchecking the current
                // button leaves it recorded.
                checkedButton = buttonView;
            }
            if (externalListener != null) {
                externalListener.onCheckedChanged(buttonView, isChecked);
            }
        }
    };

    /**
     * Updates a button's checked state without notifying any listener.
     *
     * @param button Button to check or uncheck
     * @param value  New value
     */
    private void setButtonChecked(CompoundButton button, boolean value) {
        updating = true;
        button.setChecked(value);
        updating = false;
    }

    public CompoundButton getCheckedButton() {
        return checkedButton;
    }

    public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        externalListener = listener;
    }

    public void addButton(CompoundButton button) {
        // Replaces any listener the button already had.
        button.setOnCheckedChangeListener(internalListener);
        // A button added checked while none is recorded becomes the recorded one.
        if (checkedButton == null && button.isChecked()) {
            checkedButton = button;
        }
        // Once a checked button is recorded, a newly added button that is already checked is
        // unchecked without notifying the external listener.
        if (checkedButton == null || checkedButton == button) {
            return;
        }
        if (button.isChecked()) {
            setButtonChecked(button, false);
        }
    }
}
