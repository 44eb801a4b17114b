package mirino.library.Utils.Multimedia;

/**
 * Single-method callback that passes one ContenidoMediaDto item to its implementer.
 */
public interface EvtDeleteMedia {
    public void onEvtDeleteMedia(ContenidoMediaDto _contenidoMedia);
}
