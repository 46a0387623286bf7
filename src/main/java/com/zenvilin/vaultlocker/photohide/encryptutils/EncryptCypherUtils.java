package com.zenvilin.vaultlocker.photohide.encryptutils;

import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility che racchiude le funzionalita' di cifratura e decifratura di
 * un valore.
 *
 */

public class EncryptCypherUtils {
    private static final String ALGORITHM = "AES";
    private static final String HEX = "0123456789ABCDEF";

    /**
     * Questo metodo cifra una stringa.
     *
     * @param password è la chiave segreta usata per cifrare la stringa.
     * @param text è la stringa da cifrare.
     * @return ritorna la stringa cifrata con la chiave segreta.
     * @throws Exception
     */
    private static String cipher( String password, String text ) throws Exception {
        // genera una chiave a partire dalla password dell'utente
        SecretKey key = SecretKeyFactory
                .getInstance( "PBKDF2WithHmacSHA1" )
                .generateSecret(
                        new PBEKeySpec(
                                password.toCharArray(),
                                password.getBytes( StandardCharsets.UTF_8 ),
                                128,
                                256
                        )
                );

        // genera la chiave AES a partire dalla chiave derivata
        SecretKeySpec privateKey = new SecretKeySpec( key.getEncoded(), ALGORITHM );

        // Cipher.getInstance() specifica un algoritmo
        Cipher cipher = Cipher.getInstance( ALGORITHM );

        // attiva il cipher tramite la chiave
        cipher.init( Cipher.ENCRYPT_MODE, privateKey );

        // cifra ciò che vogliamo
        byte[] encVal = cipher.doFinal( text.getBytes( StandardCharsets.UTF_8 ) );

        // converti in esadecimale e ritorna il valore
        return toHex( encVal );
    }

    /**
     * Questo metodo decifra una stringa.
     *
     * @param password è la chiave segreta usata per decifrare la stringa.
     * @param text è la stringa cifrata da decifrare.
     * @return ritorna la stringa decifrata con la chiave segreta.
     * @throws Exception
     */
    private static String decipher( String password, String text ) throws Exception {

        SecretKey key = SecretKeyFactory
                .getInstance( "PBKDF2WithHmacSHA1" )
                .generateSecret(
                        new PBEKeySpec(
                                password.toCharArray(),
                                password.getBytes( StandardCharsets.UTF_8 ),
                                128,
                                256
                        )
                );

        SecretKeySpec privateKey = new SecretKeySpec( key.getEncoded(), ALGORITHM );

        Cipher cipher = Cipher.getInstance( ALGORITHM );

        cipher.init( Cipher.DECRYPT_MODE, privateKey );

        return new String( cipher.doFinal( toByte( text ) ) );
    }

    /**
     * Questo metodo trasforma una stringa esadecimale in un array byte.
     *
     * @param hexString è la stringa esadecimale da trasformare.
     * @return ritorna la stringa trasformata in array byte.
     */
    private static byte[] toByte( String hexString ) {

        int len = hexString.length() / 2;

        byte[] result = new byte[ len ];

        for ( int i = 0; i < len; i++ )
            result[ i ] =
                Integer
                    .valueOf(
                        hexString.substring( 2 * i, 2 * i + 2 ), 16
                    ).byteValue();

        return result;
    }

    /**
     * Questo metodo trasforma un array byte in una stringa esadecimale.
     *
     * @param buf è l'array byte da trasformare.
     * @return ritorna l'array byte trasformato in oggetto {@link String}
     */
    private static String toHex( byte[] buf ) {
        StringBuffer result = new StringBuffer( 2 * buf.length );

        for ( int i = 0; i < buf.length; i++ )
            result
                .append( HEX.charAt( ( buf[ i ] >> 4 ) & 0x0f ) )
                .append( HEX.charAt( buf[ i ] & 0x0f ) );

        return result.toString();
    }

    /**
     * Questo metodo cifra il valore dato con la chiave fissa.
     *
     * @param value è il valore da cifrare.
     * @return ritorna la stringa cifrata, oppure null in caso di errore.
     */
    public static String encrypt( String value ) {
        try {
            return cipher( "ABC1122", value );
        } catch ( Exception e ) {
            Log.w( "CypherUtils.encrypt", "Errore durante il cipher.", e );
            return null;
        }
    }

    /**
     * Questo metodo decifra il valore dato, cifrato da encrypt, con la chiave fissa.
     *
     * @param value è il valore cifrato da decifrare.
     * @return ritorna la stringa decifrata, oppure null in caso di errore.
     */
    public static String decrypt( String value ) {
        try {
            return decipher( "ABC1122", value );
        } catch ( Exception e ) {
            Log.w( "CypherUtils.decrypt", "Errore durante il decipher.", e );
            return null;
        }
    }

    //Private constructor
    private EncryptCypherUtils() {
    }
}
