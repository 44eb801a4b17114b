/*
 * Finds a USB printer among the attached devices, gets the user's permission through a broadcast,
 * claims an interface and writes bytes to its bulk OUT endpoint. connect() or an attach broadcast
 * runs buscarImpresora, then either abrir directly or requestPermission, whose answer arrives in
 * mPermisoReceiver and may call abrir. mDevice, mConexion, mInterface and mSalida are shared by
 * these paths: abrir fills the last three, cerrar empties them, and sendByte reads them to queue
 * writes on mEnvios. The constructor registers the permission receiver, dettectUSB adds the plug
 * receiver, and liberar must be called to unregister both.
 */
package mirino.library.Utils.PrintSdk;

import mirino.library.Utils.LogsUtil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * USB receipt printer through Android's UsbManager: finds the printer, asks for permission, and
 * sends bytes to its bulk OUT endpoint (in order, on a background thread). Events to the
 * listener: 0 connected, 1 disconnected, 2 permission granted, 3 permission denied.
 */
public class UsbController {
    /**
     * Passed as the first argument of onEvtUsbController, with mDevice as the second; on detach
     * the device is still set when DESCONECTADA goes out.
     */
    private static final int CONECTADA = 0;
    private static final int DESCONECTADA = 1;
    private static final int PERMISO_CONCEDIDO = 2;
    private static final int PERMISO_NEGADO = 3;

    /**
     * The PendingIntent and the filter of mPermisoReceiver both use this action, so the system's
     * answer reaches that receiver.
     */
    private static final String ACTION_USB_PERMISSION = "mirino.library.USB_PERMISSION";
    // GS V 66 0: feed to the cutter and cut.
    private static final byte[] CORTAR_PAPEL = {0x1D, 0x56, 66, 0};
    /**
     * Largest piece per bulkTransfer: 40000 bytes go out as 16384, 16384 and 7232.
     */
    private static final int BLOQUE = 16384;
    /**
     * Milliseconds each bulkTransfer may wait before it returns a negative result.
     */
    private static final int TIMEOUT = 5000;

    private final Activity mActivity;
    private final EvtUsbController mEvtUsbController;
    private final UsbManager mUsbManager;
    // one sending thread at most (bytes go out in order); it ends when idle
    private final ExecutorService mEnvios = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Set by buscarImpresora or by the permission broadcast, and cleared only after its own detach
     * broadcast.
     */
    private UsbDevice mDevice;
    /**
     * abrir sets this, mInterface and mSalida together and cerrar clears all three, so they are
     * null or non-null as a group.
     */
    private UsbDeviceConnection mConexion;
    private UsbInterface mInterface;
    private UsbEndpoint mSalida;
    /**
     * Holds requestPermission's argument until the permission broadcast answers, where it decides
     * whether abrir runs.
     */
    private boolean mConectarAlConceder;

    public UsbController(Activity activity, EvtUsbController evtUsbController) {
        this.mActivity = activity;
        this.mEvtUsbController = evtUsbController;
        this.mUsbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        // The permission receiver is live from construction on, which is why liberar must
        // unregister it.
        registrar(mPermisoReceiver, new IntentFilter(ACTION_USB_PERMISSION));
    }

    /**
     * Opens the plugged-in printer, asking for permission first when the app does not have it.
     */
    public void connect() {
        // The search runs again on every call, so a printer swapped since the last call is picked
        // up; with none found nothing happens and no event is sent.
        mDevice = buscarImpresora();
        if (mDevice == null) {
            return;
        }
        if (mUsbManager.hasPermission(mDevice)) {
            abrir();
        } else {
            // Passing true makes the dialog's later grant open the device.
            requestPermission(true);
        }
    }

    /**
     * Follows printers being plugged in (connects) and unplugged (closes).
     */
    public void dettectUSB() {
        IntentFilter filtro = new IntentFilter();
        filtro.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filtro.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registrar(mConexionReceiver, filtro);
    }

    /**
     * conectar: open the printer as soon as the permission is granted.
     */
    public void requestPermission(boolean conectar) {
        if (mDevice == null) {
            mDevice = buscarImpresora();
        }
        if (mDevice == null) {
            return;
        }
        if (mUsbManager.hasPermission(mDevice)) {
            // Already allowed: the granted event goes out at once, and the device is opened only
            // when no connection exists, so an open printer is not reopened.
            avisar(PERMISO_CONCEDIDO);
            if (conectar && mConexion == null) {
                abrir();
            }
            return;
        }
        // Stored before the request so the receiver reads the right value when the answer comes
        // back.
        mConectarAlConceder = conectar;
        try {
            // setPackage makes the broadcast explicit to this app, whose receiver is registered
            // not exported on API 33 and up.
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(mActivity.getPackageName());
            // FLAG_MUTABLE lets the system add EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to the
            // intent before delivering it.
            PendingIntent permiso = PendingIntent.getBroadcast(mActivity, 0, intent, PendingIntent.FLAG_MUTABLE);
            mUsbManager.requestPermission(mDevice, permiso);
        } catch (Exception e) {
            LogsUtil.log("UsbController", e);
        }
    }

    public void sendByte(final byte[] datos) {
        // Read once here, so the queued task writes through this pair even if the fields change
        // later.
        final UsbDeviceConnection conexion = mConexion;
        final UsbEndpoint salida = mSalida;
        if (conexion == null || salida == null || datos == null) {
            LogsUtil.log("UsbController", "impresora no conectada");
            return;
        }
        mEnvios.execute(new Runnable() {
            @Override
            public void run() {
                // Chunks are written one after another; a negative result drops the rest of this
                // array, while arrays queued after it still run.
                for (int desde = 0; desde < datos.length; desde += BLOQUE) {
                    int largo = Math.min(BLOQUE, datos.length - desde);
                    if (conexion.bulkTransfer(salida, datos, desde, largo, TIMEOUT) < 0) {
                        LogsUtil.log("UsbController", "bulkTransfer falló");
                        return;
                    }
                }
            }
        });
    }

    public void shutPaper() {
        sendByte(CORTAR_PAPEL);
    }

    /**
     * A device with a printer-class interface, or else a vendor-specific one, with a bulk OUT
     * endpoint.
     */
    private UsbDevice buscarImpresora() {
        // The first vendor-specific device is only a fallback: a printer-class interface found
        // later on any device is returned instead.
        UsbDevice otro = null;
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface interfaz = device.getInterface(i);
                // An interface without a bulk OUT endpoint cannot take print data, so it is
                // skipped whatever its class.
                if (getSalida(interfaz) == null) {
                    continue;
                }
                if (interfaz.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    return device;
                }
                if (otro == null && interfaz.getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC) {
                    otro = device;
                }
            }
        }
        return otro;
    }

    /**
     * Returns the first endpoint that is bulk and host-to-device, or null when the interface has
     * none.
     */
    private static UsbEndpoint getSalida(UsbInterface interfaz) {
        for (int i = 0; i < interfaz.getEndpointCount(); i++) {
            UsbEndpoint endpoint = interfaz.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                    && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                return endpoint;
            }
        }
        return null;
    }

    private void abrir() {
        // Any earlier connection is released first, so calling abrir again does not leave the old
        // interface claimed.
        cerrar();
        // Takes the first interface of mDevice, in index order, that has a bulk OUT endpoint; a
        // failed open or claim returns with no event and the fields left null.
        for (int i = 0; i < mDevice.getInterfaceCount(); i++) {
            UsbInterface interfaz = mDevice.getInterface(i);
            UsbEndpoint salida = getSalida(interfaz);
            if (salida == null) {
                continue;
            }
            UsbDeviceConnection conexion = mUsbManager.openDevice(mDevice);
            if (conexion == null) {
                return;
            }
            // With force set, the claim may detach a kernel driver bound to the interface; when
            // the claim still fails, the fresh connection is closed before returning.
            if (!conexion.claimInterface(interfaz, true)) {
                conexion.close();
                return;
            }
            mConexion = conexion;
            mInterface = interfaz;
            mSalida = salida;
            // Sent only after all three fields are set, so the listener may call sendByte straight
            // away.
            avisar(CONECTADA);
            return;
        }
    }

    private void cerrar() {
        if (mConexion != null) {
            // The claim is undone before the connection is closed.
            mConexion.releaseInterface(mInterface);
            mConexion.close();
        }
        mConexion = null;
        mInterface = null;
        mSalida = null;
    }

    private void registrar(BroadcastReceiver receiver, IntentFilter filtro) {
        // RECEIVER_NOT_EXPORTED exists only from API 33, so older versions use the two-argument
        // call.
        if (Build.VERSION.SDK_INT >= 33) {
            mActivity.registerReceiver(receiver, filtro, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(receiver, filtro);
        }
    }

    private void quitar(BroadcastReceiver receiver) {
        try {
            // liberar calls this for both receivers, and mConexionReceiver is registered only if
            // dettectUSB ran.
            mActivity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    /**
     * For the screen's onDestroy: its receivers go, and the printer is let go after the bytes
     * already queued.
     */
    public void liberar() {
        quitar(mPermisoReceiver);
        quitar(mConexionReceiver);
        mEnvios.execute(new Runnable() {
            @Override
            public void run() {
                cerrar();
            }
        });
    }

    private void avisar(int accion) {
        if (mEvtUsbController != null) {
            mEvtUsbController.onEvtUsbController(accion, mDevice);
        }
    }

    private final BroadcastReceiver mPermisoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A device in the broadcast replaces mDevice; a missing extra keeps the old one.
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device != null) {
                mDevice = device;
            }
            // A missing grant flag counts as denied.
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                avisar(PERMISO_CONCEDIDO);
                // mConectarAlConceder is not reset here, so it keeps its value for later answers.
                if (mConectarAlConceder && mDevice != null) {
                    abrir();
                }
            } else {
                avisar(PERMISO_NEGADO);
            }
        }
    };

    private final BroadcastReceiver mConexionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // Any attach, printer or not, runs connect, which searches every attached device
            // again.
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                connect();
            } else if (device != null && mDevice != null && device.getDeviceName().equals(mDevice.getDeviceName())) {
                // Closed first, the event carries the old device, and mDevice is cleared last so
                // the next connect searches anew.
                cerrar();
                avisar(DESCONECTADA);
                mDevice = null;
            }
        }
    };

    public interface EvtUsbController {
        void onEvtUsbController(int action, Object objectParent);
    }
}
