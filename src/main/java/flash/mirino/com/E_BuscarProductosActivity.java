/*
 * Adapts the library's product search screen to this app by naming the concrete screens it opens,
 * such as cart, detail, company and category screens, and by loading the app configuration before
 * the base screen starts.
 */
package flash.mirino.com;

import mirino.library.Buscador.A_BuscarProductosActivity;

import android.os.Bundle;

public class E_BuscarProductosActivity extends A_BuscarProductosActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already there while the base onCreate runs.
        mCoonfigMiriNo = ParentActivity.getMirinoConfiguracionStatic();
        super.onCreate(savedInstanceState);
    }

    @Override
    public Class<?> getCarritoEditarPedidoActivity() {
        return CarritoEditarPedidoActivity.class;
    }

    @Override
    public Class<?> getDomiservicioActivity() {
        return DomiservicioActivity.class;
    }

    @Override
    public Class<?> getE_EmpresaActivity() {
        return E_EmpresaActivity.class;
    }

    @Override
    public Class<?> getE_ProductoDetalleActivity() {
        return E_ProductoDetalleActivity.class;
    }

    @Override
    public Class<?> getE_CategoriaActivity() {
        return E_CategoriaActivity.class;
    }

    @Override
    public Class<?> getCarActivity() {
        return CarActivity.class;
    }

    @Override
    public Class<?> getE_SedesActivity() {
        return E_SedesActivity.class;
    }
}
