/*
 * Callback contract that ViewMedioPago uses to report which payment action was tapped.
 */
package mirino.library.MediosPago;

public interface EvtMedioPagoView {
    void onEvtMedioPagoViewClick(ViewMedioPago view, int tipoAccion, MedioPagoDto objProduct);
}
