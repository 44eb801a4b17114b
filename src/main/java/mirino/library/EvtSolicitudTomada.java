/*
 * Callback interface whose single no-argument method onEvtSolicitudTomada implementers supply.
 */
package mirino.library;

public interface EvtSolicitudTomada {
    void onEvtSolicitudTomada();
}
