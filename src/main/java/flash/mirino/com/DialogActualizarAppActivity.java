/*
 * Shows an update prompt whose txtDescripcion text is replaced by the "VersionAppTexto" extra when
 * that extra is non-empty. Both buttons share one listener that closes the screen, and the update
 * button also opens the store page through openAppPlaystore.
 */
package flash.mirino.com;

import mirino.library.Utils.LogsUtil;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import mirino.library.Utilss;

public class DialogActualizarAppActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_actualizar_app);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        try{
            String desc = "";
            if(getIntent().getExtras() != null)
                desc = getIntent().getExtras().getString("VersionAppTexto");
            if(!Utilss.isEmpty(desc))
            ((TextView) findViewById(R.id.txtDescripcion)).setText(desc);
        }catch (Exception e){
            LogsUtil.log("errorrr",e);
        }
        findViewById(R.id.btnAceptar).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnActualizarApp).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // finish runs before the switch, so either button closes the screen and
            // btnActualizarApp additionally launches the store.
            finish();
            switch (view.getId()) {
                case R.id.btnActualizarApp:
                    openAppPlaystore(DialogActualizarAppActivity.this);
                    break;
            }
        }
    };



}
