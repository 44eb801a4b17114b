package mirino.library.Utils;

import java.security.MessageDigest;

/**
 * Utilidad para encriptado de datos
 */
public class CryptUtil
{
    /**
     * Prefixed to every value before hashing, so changing it changes every stored hash.
     */
    private final String SALT = "";

    /**
     * @param value Texto a encriptar
     * @return value encriptado en sha256, si no se pudo retorna el parametro inicial
     */
    public String toSha256(String value)
    {
        try
        {
            value = SALT + value;
            MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
            // getBytes() uses the platform default charset, so non-ASCII input hashes by that
            // encoding.
            mDigest.update(value.getBytes());
            value = bytesToHex(mDigest.digest());

        }catch (Exception e){}
        return value;
    }

    /**
     * @param value Texto a encriptar
     * @return value encriptado en md5, si no se pudo retorna el parametro inicial
     */
    public String toMd5(String value)
    {
        try
        {
            value = SALT + value;
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(value.getBytes());
            value = bytesToHex(mDigest.digest());

        }catch (Exception e){}
        return value;
    }

    private String bytesToHex(byte[] bArray)
    {
        StringBuffer sb = new StringBuffer();
        for (byte b : bArray)
        {
            // Adding 0x100 forces three hex digits, and substring(1) keeps the last two, e.g. 0x0a
            // gives "10a" and then "0a".
            sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }
}
