/*
 * Connects the library's category screen to this app's product detail, company and category
 * screens, including itself for nested categories.
 */
package flash.mirino.com;

import mirino.library.A_CategoriaActivity;

public class E_CategoriaActivity extends A_CategoriaActivity {


    @Override
    public Class getE_ProductoDetalleActivity() {
        return E_ProductoDetalleActivity.class;
    }

    @Override
    public Class getE_EmpresaActivity() {
        return E_EmpresaActivity.class;
    }

    @Override
    public Class getE_CategoriaActivity() {
        return E_CategoriaActivity.class;
    }

}
