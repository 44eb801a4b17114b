/*
 * Inflates the activity_admin_ventas layout, then runs the inherited AdminTabs init and adds
 * nothing else.
 */
package flash.mirino.com;

import android.os.Bundle;

public class AdminAfiliacionesActivity extends AdminTabs {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_ventas);
        init();
    }

}
