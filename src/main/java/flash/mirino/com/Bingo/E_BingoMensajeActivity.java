/*
 * Fills both hooks of A_BingoMensajeActivity: configuration comes from ParentActivity's static
 * getter, and the title image is the round launcher mipmap resource id.
 */
package flash.mirino.com.Bingo;

import mirino.library.MirinoConfiguracion;
import mirino.library.Bingo.A_BingoMensajeActivity;

import flash.mirino.com.ParentActivity;
import flash.mirino.com.R;

public class E_BingoMensajeActivity extends A_BingoMensajeActivity {

    @Override
    public MirinoConfiguracion getMirinoConfiguracion() {
        return ParentActivity.getMirinoConfiguracionStatic();
    }

    @Override
    public int getIdImagenTitulo() {
        return R.mipmap.ic_launcher_round;
    }
}
