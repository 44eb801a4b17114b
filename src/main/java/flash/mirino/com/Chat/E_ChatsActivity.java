/*
 * Chat list screen built on A_ChatsActivity that runs the same configuration call before
 * super.onCreate and gives the library base the app's concrete chat classes.
 */
package flash.mirino.com.Chat;

import mirino.library.Chat.A_ChatsActivity;

import android.os.Bundle;

import flash.mirino.com.ParentActivity;

public class E_ChatsActivity extends A_ChatsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ParentActivity.getMirinoConfiguracionStatic();//No borrar porque lo necesita inicializar xD
        super.onCreate(savedInstanceState);
    }

    @Override
    public Class<?> getE_ChatsActivity() {
        return E_ChatsActivity.class;
    }

    /**
     * Hands the library base the app's own single-conversation screen class.
     */
    @Override
    public Class<?> getE_ChatMensajesActivity() {
        return E_ChatMensajesActivity.class;
    }
}
