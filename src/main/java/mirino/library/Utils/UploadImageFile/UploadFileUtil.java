/*
 * Sends one file as a single-part multipart POST and reports the answer body or an error message.
 * uploadFile starts a new thread per call, enviar builds and sends the request there, and the
 * result is posted to the main looper, where the listener gets it with the caller's tag. Uploads
 * run in parallel, so results can arrive in any order and the tag is how a caller tells them
 * apart.
 */
package mirino.library.Utils.UploadImageFile;

import mirino.library.Api.Endpoints;
import mirino.library.Utils.LogsUtil;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Uploads one local file as multipart/form-data (part "file") with a POST to the given URL, on a
 * background thread; the answer text comes back on the main thread.
 */
public class UploadFileUtil {
    /**
     * Used as the part name in Content-Disposition, so the server has to read this field.
     */
    public static final String CAMPO_ARCHIVO = "file";
    /**
     * Milliseconds to open the connection; the read timeout is chosen per file type in enviar.
     */
    private static final int TIMEOUT_CONEXION = 15000;

    private final EvtUploadFile mEvtUploadFile;
    /**
     * Bound to the main looper, so the callback runs on the UI thread whatever thread called
     * uploadFile.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UploadFileUtil(EvtUploadFile evtUploadFile) {
        this.mEvtUploadFile = evtUploadFile;
    }

    public void uploadFile(final String path, final String url, final Object tag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String respuesta;
                boolean error;
                try {
                    respuesta = enviar(path, url);
                    error = false;
                } catch (Exception e) {
                    LogsUtil.log("uploadFile", e);
                    respuesta = e.getMessage();
                    error = true;
                }
                final String respuestaFinal = respuesta;
                final boolean errorFinal = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mEvtUploadFile != null) {
                            mEvtUploadFile.onEvtUploadImage(errorFinal, respuestaFinal, tag);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the answer body; throws on a missing file or URL, or a non-2xx status.
     */
    private String enviar(String path, String url) throws Exception {
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("Sin URL de subida");
        }
        if (path != null && path.startsWith("file:")) {
            path = Uri.parse(path).getPath();
        }
        File archivo = new File(path);
        if (!archivo.isFile()) {
            throw new IllegalArgumentException("No existe el archivo " + path);
        }
        // Guessed from the file name only: a name that maps to video/... gets the video read
        // timeout, and unknown extensions fall back to octet-stream with the image timeout.
        String tipo = URLConnection.guessContentTypeFromName(archivo.getName());
        if (tipo == null) {
            tipo = "application/octet-stream";
        }
        // A random boundary makes it unlikely that the same text appears inside the file bytes.
        String limite = "----MiriNo" + UUID.randomUUID().toString().replace("-", "");

        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        try {
            conexion.setConnectTimeout(TIMEOUT_CONEXION);
            conexion.setReadTimeout(tipo.startsWith("video/") ? Endpoints.WAIT_UPLOAD_VIDEO : Endpoints.WAIT_UPLOAD_IMAGE);
            conexion.setDoOutput(true);
            conexion.setRequestMethod("POST");
            conexion.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + limite);
            // Chunked mode with 0 uses the default chunk size and streams the body instead of
            // buffering the whole file to learn its length.
            conexion.setChunkedStreamingMode(0);

            String cabecera = "--" + limite + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + CAMPO_ARCHIVO + "\"; filename=\""
                    + archivo.getName().replace("\"", "") + "\"\r\n"
                    + "Content-Type: " + tipo + "\r\n\r\n";
            OutputStream salida = conexion.getOutputStream();
            try (InputStream entrada = new FileInputStream(archivo)) {
                salida.write(cabecera.getBytes(StandardCharsets.UTF_8));
                copiar(entrada, salida);
                // The leading CRLF ends the file data before the closing boundary.
                salida.write(("\r\n--" + limite + "--\r\n").getBytes(StandardCharsets.UTF_8));
                salida.flush();
            } finally {
                salida.close();
            }

            // Waits for the answer, bounded by the read timeout set above.
            int codigo = conexion.getResponseCode();
            // 4xx and 5xx bodies come from the error stream, which may be null, hence the check
            // below.
            InputStream cuerpo = codigo >= 400 ? conexion.getErrorStream() : conexion.getInputStream();
            ByteArrayOutputStream texto = new ByteArrayOutputStream();
            if (cuerpo != null) {
                try {
                    copiar(cuerpo, texto);
                } finally {
                    cuerpo.close();
                }
            }
            String respuesta = texto.toString("UTF-8");
            // Only 200 to 299 count as success; a 413, for example, is thrown with its body text
            // in the message.
            if (codigo < 200 || codigo >= 300) {
                throw new IllegalStateException("HTTP " + codigo + ": " + respuesta);
            }
            return respuesta;
        } finally {
            conexion.disconnect();
        }
    }

    /**
     * Copies until end of stream in 8 KB steps; neither stream is closed here, the callers do it.
     */
    private static void copiar(InputStream entrada, OutputStream salida) throws Exception {
        byte[] buffer = new byte[8192];
        int leidos;
        while ((leidos = entrada.read(buffer)) != -1) {
            salida.write(buffer, 0, leidos);
        }
    }

    public interface EvtUploadFile {
        void onEvtUploadImage(boolean error, String response, Object tag);
    }
}
