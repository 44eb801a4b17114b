/*
 * Callback that receives the trimmed search text the user submits.
 */
package mirino.library.Home;

public interface EvtHomeBuscador{
    void onBuscar(String texto);
}
