/*
 * Reformats an EditText after every change. It keeps only the digits, groups them in threes with
 * '.', and writes the result back while detached from the field, so the write does not call this
 * watcher again. The cursor is put back at its old distance from the end.
 */
package mirino.library.Utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Groups the thousands of a whole peso amount with "." while the user types (1500000 shows as
 * 1.500.000); readers strip the dots before using the value.
 */
public class NumberTextWatcher implements TextWatcher {
    private final EditText mEditText;
    private final DecimalFormat mFormato;

    public NumberTextWatcher(EditText editText) {
        this.mEditText = editText;
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
        simbolos.setGroupingSeparator('.');
        this.mFormato = new DecimalFormat("#,###", simbolos);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-digit is dropped, including earlier dots and a minus sign: "1.500a0" becomes
        // "15000" and shows as "15.000".
        String digitos = s.toString().replaceAll("[^0-9]", "");
        String texto = "";
        if (!digitos.isEmpty()) {
            try {
                texto = mFormato.format(Long.parseLong(digitos));
            } catch (NumberFormatException e) {
                texto = digitos;
            }
        }
        // Text already in its final form is left alone, so the cursor is not moved.
        if (texto.equals(s.toString())) {
            return;
        }
        // Keeps the cursor at the same distance from the end of the text.
        int desdeFinal = s.length() - mEditText.getSelectionEnd();
        mEditText.removeTextChangedListener(this);
        mEditText.setText(texto);
        // Typing 0 at the end of "150.000" gives "150.0000" with desdeFinal 0; the text becomes
        // "1.500.000" and the cursor goes to 9. The clamp keeps it within 0 and the length.
        mEditText.setSelection(Math.max(0, Math.min(texto.length(), texto.length() - desdeFinal)));
        mEditText.addTextChangedListener(this);
    }
}
