/*
 * Reads an NFC card and uses its identifier either to query and link the card to the signed-in
 * user or, in admin mode, to register it through an admin endpoint. The activity claims tag
 * intents through foreground dispatch while it is resumed. Each tag arrives in onNewIntent, or in
 * the launching intent, and is turned into a hex identifier plus optional NDEF text before it
 * reaches processNFC. processNFC stores the converted identifier in UID and sends the request, and
 * mEvtConexionUtil then updates the balance, the message and the link button from the response
 * code. The admin checkbox decides which endpoint is used and is kept in shared preferences.
 */
package flash.mirino.com;

import mirino.library.Api.ConexionUtil;
import mirino.library.Api.ParseJson;
import mirino.library.Dto.TarjetaDto;
import mirino.library.Dto.UsuarioDto;
import mirino.library.Utils.Dialogs.DialogLoad;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import mirino.library.Utils.CryptUtil;

import java.io.UnsupportedEncodingException;

public class NFC2Activity extends ParentActivity {

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private IntentFilter writeTagFilters[];
    private boolean writeMode;
    private Tag myTag;
    private TextView txtMensaje;
    private TextView txtSaldo;
    private View btnVincular;
    /**
     * Holds the identifier after CryptUtil.toSha256, so the link button's admin path reuses the
     * last scanned card.
     */
    private String UID = "";
    private String CONTENT = "";
    /**
     * When checked, scans go to requestEndPointAdmin instead of the user link flow.
     */
    private AppCompatCheckBox mCheckType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc2);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        initViews();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Without an NFC adapter the activity closes at once, before pendingIntent and the filters
        // are built.
        if (nfcAdapter == null) {
            showToast(getString(R.string.no_soporta_nfc));
            finish();
            return;
        }
        if (!nfcAdapter.isEnabled()) {
            showToast(getString(R.string.no_soporta_desactivado));
        }
        // Handles the case where a tag intent started the activity itself.
        readFromIntent(getIntent());
        // FLAG_ACTIVITY_SINGLE_TOP makes a tag found while this screen is on top reach onNewIntent
        // on this instance instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // The single filter is for ACTION_TAG_DISCOVERED, the action that readFromIntent and
        // onNewIntent check for.
        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
        writeTagFilters = new IntentFilter[]{tagDetected};

    }

    private void readFromIntent(Intent intent) {
        String action = intent.getAction();
        // Only the three NFC discovery actions are handled; any other intent leaves the screen
        // idle.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            String UID = byteToHex(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID));
            // NDEF messages are optional. A tag without them still reaches processNFC, with null
            // messages and empty content.
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] mensagens = null;
            if (rawMsgs != null) {
                mensagens = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    mensagens[i] = (NdefMessage) rawMsgs[i];
                }
            }
            processNFC(UID, mensagens);
        }
    }

    public String byteToHex(byte[] bytes) {
        String conversorHex = "";
        String myHexString;
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) always leaves two. For
            // example, byte 0x0A gives 10 + 256 = 266, which is "10a" and becomes "0a". Masking
            // with 0xFF first turns a negative byte such as -1 into 255, which gives "ff".
            myHexString = Integer.toString((bytes[i] & 0xFF) + 0x100, 16).substring(1);
            conversorHex += myHexString;
        }
        return conversorHex;
    }

    private void processNFC(String uid, NdefMessage[] mensajes) {
        String contenido = "";
        if ((mensajes != null) && (mensajes.length > 0)) {
            // Only the first record of the first message is read, as an NFC Forum text record
            // whose first byte is the status byte.
            byte[] payload = mensajes[0].getRecords()[0].getPayload();
            // Bit 7 of the status byte selects UTF-16 over UTF-8.
            String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
            int languageCodeLength = payload[0] & 0063;
            try {
                // The text starts after the status byte and languageCodeLength further bytes; if
                // decoding fails, contenido stays empty.
                contenido = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
            } catch (UnsupportedEncodingException e) {
                Log.e("UnsupportedEncoding", e.toString());
            }
        }

        cancelFragmentDialog(DialogLoad.TAG);
        UID = uid;
        CONTENT = contenido;
        // With an empty identifier no request is made: the result views are hidden and an error
        // toast is shown.
        if (UID.length() > 0) {
            showToast("mac:" + UID);
            // The toast shows the raw identifier, but only the converted value is stored and sent.
            UID = new CryptUtil().toSha256(UID);
            if (mCheckType.isChecked()) {
                requestEndPointAdmin(UID);
            } else {
                // A scan in user mode sends asociar as false. Only the confirmation dialog behind
                // btnVincular sends true, and only then does a 707 response also show the success
                // toast.
                vincular(false);
            }
        } else {
            quitVisible();
            showToast(getString(R.string.error_nfc));
        }
    }

    private NdefRecord createRecord(String text) throws UnsupportedEncodingException {
        //create the message in according with the standard
        String lang = "en";
        byte[] textBytes = text.getBytes();
        byte[] langBytes = lang.getBytes("US-ASCII");
        int langLength = langBytes.length;
        int textLength = textBytes.length;
        byte[] payload = new byte[1 + langLength + textLength];
        payload[0] = (byte) langLength;
        System.arraycopy(langBytes, 0, payload, 1, langLength);
        System.arraycopy(textBytes, 0, payload, 1 + langLength, textLength);
        NdefRecord recordNFC = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
        return recordNFC;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        readFromIntent(intent);
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            myTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Foreground dispatch may only be active while the activity is resumed, so it is turned
        // off in onPause and back on in onResume.
        WriteModeOff();
    }

    @Override
    public void onResume() {
        super.onResume();
        WriteModeOn();
    }

    private void WriteModeOn() {
        writeMode = true;
        // Matching tags are delivered through pendingIntent back into this activity; the null tech
        // list adds no tech restriction.
        nfcAdapter.enableForegroundDispatch(this, pendingIntent, writeTagFilters, null);
    }

    private void WriteModeOff() {
        writeMode = false;
        nfcAdapter.disableForegroundDispatch(this);
    }

    private void initViews() {
        mCheckType = (AppCompatCheckBox) findViewById(R.id.checkType);

        txtSaldo = (TextView) findViewById(R.id.txtSaldo);
        txtMensaje = (TextView) findViewById(R.id.txtMensaje);
        btnVincular = findViewById(R.id.btnVincular);
        btnVincular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In user mode the button asks for confirmation before linking. In admin mode it
                // resends the last UID to the admin endpoint without asking.
                if(!mCheckType.isChecked()){
                    confirmarVinculacion();
                }else{
                    requestEndPointAdmin(UID);
                }
            }
        });

        UsuarioDto usuarioDto = getUsuario(true);
        // Admin mode is offered only to a signed-in admin. Everyone else gets the box unchecked
        // and hidden, so for them processNFC always takes the user path.
        if (usuarioDto != null && getUsuario(false).isAdmin()) {
            mCheckType.setChecked(getPrefs().getBoolean("pref_upload_nfc", false));
            mCheckType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getPrefs().edit().putBoolean("pref_upload_nfc", isChecked).apply();
                }
            });
        }else{
            mCheckType.setChecked(false);
            mCheckType.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the balance, the message and the link button so that results for a previous card do
     * not stay on screen.
     */
    private void quitVisible() {
        txtMensaje.setVisibility(View.GONE);
        txtSaldo.setVisibility(View.GONE);
        btnVincular.setVisibility(View.GONE);
    }


    private void confirmarVinculacion() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getString(R.string.desea_vincular_tarjeta))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.vincular), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        vincular(true);
                    }
                })
                .setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    private void vincular(boolean asociar) {
        UsuarioDto usuarioDto = getUsuario(true);
        if (usuarioDto != null) {
            requestEndPointUsuario(usuarioDto.IdUsuario, UID, asociar);
        } else {
            showToast(getString(R.string.necesitas_iniciar_sesion_nfc));
        }
    }

    public void requestEndPointUsuario(String id, String nfcCode, boolean asociar) {
        if (isOnline()) {
            // Each request hides old results and opens the loading dialog, which the callback
            // closes at its end.
            quitVisible();
            showFragmentDialog(DialogLoad.TAG, "");
            cancelRequest();
            // asociar is sent and also placed in the first params slot, which the callback reads
            // to decide on the success toast.
            Object[] object = getEndpoints().setCodigoNfcUsuario(new Object[]{asociar}, id, nfcCode, asociar);
            request(object, mEvtConexionUtil);
        } else {
            showToast(getString(R.string.error_conexion));
        }
    }

    public void requestEndPointAdmin(String nfcCode) {
        if (isOnline()) {
            quitVisible();
            showFragmentDialog(DialogLoad.TAG, "");
            cancelRequest();
            Object[] object = getEndpoints().setCodigoNfcAdmin(null, nfcCode);
            request(object, mEvtConexionUtil);
        } else {
            showToast(getString(R.string.error_conexion));
        }
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int requestCode, boolean error, Object resp, Object[] params, Object object) {
            // Request codes 20 and 21 select the user and admin branches; any other code only
            // closes the dialog.
            switch (requestCode) {
                case 20: // user card link
                    // The user branch acts only when the parsed object is present, while the code
                    // itself comes from the raw response resp.
                    if (object != null) {
                        int codeUserInfo = ParseJson.getResponseCode(resp.toString());
                        switch (codeUserInfo) {
                            case 303:
                                showToast(getString(R.string.error_tarjeta_ya_asociada));
                                break;
                            case 404:
                                showToast(getString(R.string.error_vincular_tarjeta));
                                break;
                            case 707://exito
                                // Success after a plain scan shows the card data without a toast;
                                // a confirmed link also shows the toast.
                                if ((Boolean) params[0]) {
                                    showToast(getString(R.string.vinculacion_correcta));
                                }
                                txtSaldo.setVisibility(View.VISIBLE);
                                txtMensaje.setVisibility(View.VISIBLE);
                                // Any exception here is swallowed, leaving the views visible with
                                // their previous text.
                                try {
                                    TarjetaDto tarjetaDto = (TarjetaDto) object;
                                    txtSaldo.setText(tarjetaDto.getSaldo());
                                    txtMensaje.setText(tarjetaDto.getMensaje());
                                } catch (Exception e) {

                                }
                                break;
                            case 808:
                                // Reveals btnVincular so the user can start a confirmed link.
                                btnVincular.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 21: { // admin card upload
                    int codeAdmin = ParseJson.getResponseCode(resp.toString());
                    switch (codeAdmin) {
                        case 303:
                            showToast(getString(R.string.error_tarjeta_ya_asociada));
                            break;
                        case 404:
                            showToast(getString(R.string.error_vincular_tarjeta));
                            break;
                        case 707://exito
                            showToast(getString(R.string.vinculacion_correcta));
                            break;
                        default:
                            break;
                    }
                    break;
                }
            }
            // Reached after every branch, closing the loading dialog opened by the request.
            cancelFragmentDialog(DialogLoad.TAG);
        }
    };
}
