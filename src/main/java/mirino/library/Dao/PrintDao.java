/*
 * Builds the plain-text body of a receipt from a SolicitudDto. buildFacturaPrint joins the
 * company, invoice, client and product blocks with a divider sized to the paper width, then swaps
 * accented letters for plain ones. getTablaProductos adds the column header, the product lines
 * produced by the DTO (which is handed this instance) and the totals. fixRow pads or wraps one
 * product row to the column widths chosen by getCab.
 */
package mirino.library.Dao;

import mirino.library.Dto.SolicitudDto;
import mirino.library.Utils.PrintSdk.PaperUtils;

import android.content.Context;

public class PrintDao {
    private static final String DEST = "Dirección: ";
    private static final String REF = "Ref: ";
    private static final String FACT = "Codigo: ";
    private static final String VALOR_DOMICILIO = "Domicilio: ";
    private static final String TOTAL = "TotalNeto: ";
    private static final String FORMA_PAGO = "Forma de pago: ";
    private static final String TEL = "Tel: ";
    private static final String NIT = "Nit: ";
    private static final String FECHA = "Fecha: ";
    private static final String EMPRESA = "Empresa: ";
    private static final String DIR = "Dir: ";
    private static final String DEST_TAXI = "Destino: ";
    private static final String CLI = "Cliente: ";
    private static final String CIUD = "Ciudad: ";
    private static final String CC = "C.C: ";
    /**
     * Column widths come from these strings' lengths: 12, 5, 8 and 9 characters for 58 mm paper,
     * and 18, 6, 12 and 9 for 80 mm.
     */
    private String[] cabecera58 = {"Producto    ", "Can  ", "Precio  ", "TotalNeto"};
    private String[] cabecera80 = {"Producto          ", "Can   ", "Precio      ", "TotalNeto"};
    private static final String PRO = "Producto";
    private static final String CANT = "Can";
    private static final String PRECIO = "Precio";
    private static final String TOT = "TotalNeto";


    public String buildFacturaPrint(Context context, int ancho, SolicitudDto dto) {
        String temp;
        String dire = "";
        if (dto.getClienteDireccion().length() > 0) {
            dire = dto.getClienteDireccion();
        }
        // The destination coordinates go on their own line even when the client address is empty.
        dire = dire + "\n" + dto.getDestinoLatitud() + ", " + dto.getDestinoLongitud();

        temp = "";
        if (dto.RequiereDestino) {
            temp = "\nDestino: : " + dto.getClienteDireccionDestino();
        }

        String empresa =
                EMPRESA + dto.getEmpresaNombre()
                        + "\n" + NIT + dto.getEmpresaNit()
                        + "\n" + DIR + dto.getEmpresaDireccion()
                        + "\n" + TEL + dto.getEmpresaTelefono();
        String fact = FACT + dto.Codigo
                + "\n" + FECHA + dto.getFechaFormatNormal(context)
                + "\n" + FORMA_PAGO + dto.FormaPago
                + "\n" + DEST + dire + temp;
        String cliente = CLI + dto.getClienteNombre()
                + "\n" + TEL + dto.getClienteCelular()
                + "\n" + CC + dto.getClienteIdentificacion()
                + "\n" + DIR + dto.getClienteDireccion();

        String div = PaperUtils.getDiv(ancho);
        String res = "";
        res = res + empresa + div +
                fact + div +
                cliente + div +
                getTablaProductos(ancho, dto) + div;

        // Lowercase accented vowels, ñ and capital Á, É and Ú become plain letters, while capital
        // Í, Ó and Ñ become the tokens LETRA_I, LETRA_O and LETRA_N.
        res = res
                .replace("á", "a")
                .replace("é", "e")
                .replace("í", "i")
                .replace("ó", "o")
                .replace("ú", "u")
                .replace("Á", "A")
                .replace("É", "E")
                .replace("Í", "LETRA_I")
                .replace("Ó", "LETRA_O")
                .replace("Ú", "U")
                .replace("ñ", "n")
                .replace("Ñ", "LETRA_N");

        return res;
    }

    private String getTablaProductos(int ancho, SolicitudDto dto) {
        String values = TOTAL + dto.getTotalString()
                + "\n" + VALOR_DOMICILIO + dto.getValorDomicilioPesos();

        String res = "";
        res = res + getCabecera(ancho) + "\n";

        res = res + dto.getProductosParsed(ancho, this);

        res = res + PaperUtils.getDiv(ancho) + values;

        return res;
    }

    /**
     * Columns end at cumulative boundaries. With 58 mm widths, the name "Hamburguesa doble", the
     * quantity "2" and the third value "5000" give "Hamburguesa " (12 characters), the quantity
     * padded to column 17, "5000" padded to column 25, then the last value unpadded, and the tail
     * " doble" on a new line.
     */
    public String fixRow(int ancho, String producto, String cantidad, String totalNeto, String total) {

        String[] cab = getCab(ancho);

        int maxLetras = cab[0].length();
        String remaining = "";
        String res = null;
        if (producto.length() > maxLetras) {
            // The tail starts at maxLetras - 1 because fixString keeps only maxLetras - 1 letters
            // plus a space when it truncates.
            remaining = producto.substring(maxLetras - 1);
        }
        producto = fixString(producto, maxLetras);

        maxLetras += cab[1].length();
        res = fixString(producto + cantidad, maxLetras);

        maxLetras += cab[2].length();
        res = fixString(res + totalNeto, maxLetras) + total;

        // Product names longer than the first column continue on extra lines
        if (remaining.length() > 0) {
            maxLetras = cab[0].length();
            String temp = "";
            // Each continuation line carries at most maxLetras - 1 letters, so a tail exactly
            // maxLetras long takes two lines.
            while (remaining.length() > 0) {
                if (remaining.length() < maxLetras) {
                    temp += "\n" + remaining;
                    remaining = "";
                } else {
                    temp += "\n" + remaining.substring(0, maxLetras - 1);
                    remaining = remaining.substring(maxLetras - 1);
                }
            }
            res += temp;
        }
        return res;
    }

    /**
     * Returns exactly length characters: shorter input is padded with spaces, while longer or
     * equal input keeps its first length - 1 characters plus one space, so "abc" at length 3
     * becomes "ab ".
     */
    private String fixString(String producto, int length) {
        if (producto.length() < length) {
            while (producto.length() < length) {
                producto += " ";
            }
        } else {
            producto = producto.substring(0, length - 1) + " ";
        }
        return producto;
    }

    private String getCabecera(int ancho) {
        String[] cab = getCab(ancho);
        return cab[0] + cab[1] + cab[2] + cab[3];
    }

    /**
     * Only 384 selects the 58 mm header; 576 and any other width use the 80 mm one.
     */
    private String[] getCab(int ancho) {
        String cab[];
        switch (ancho) {
            case 384: // 58mm
                cab = cabecera58;
                break;
            case 576: // 80mm
                cab = cabecera80;
                break;
            default:
                cab = cabecera80;
        }
        return cab;
    }
}
