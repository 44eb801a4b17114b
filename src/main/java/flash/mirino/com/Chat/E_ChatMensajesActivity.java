/*
 * Chat message screen that extends A_ChatMensajesActivity and calls
 * ParentActivity.getMirinoConfiguracionStatic(), discarding its result, before the parent's
 * onCreate runs.
 */
package flash.mirino.com.Chat;

import mirino.library.Chat.A_ChatMensajesActivity;

import android.os.Bundle;

import flash.mirino.com.ParentActivity;

public class E_ChatMensajesActivity extends A_ChatMensajesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ParentActivity.getMirinoConfiguracionStatic();//No borrar porque lo necesita inicializar xD
        super.onCreate(savedInstanceState);
    }
}
