package com.prilano.traxdrive2.utilities;

import com.google.android.gms.common.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SimpleCrypt {

    // Private key must be a 16 character string
    private static byte [] key = "3AB1272FE54F5FAC".getBytes();

    /**
     * Used to encrypt Input stream
     */
    public static void encrypt(InputStream is, OutputStream os)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, IOException {

        Cipher cipher = crypt(key, Cipher.ENCRYPT_MODE);
        // Closing the cipher stream writes the padded last block.
        IOUtils.copyStream(is, new CipherOutputStream(os, cipher), true, 1024);

    }

    /**
     * Used to decrypt input stream
     */
    public static InputStream decrypt( InputStream is )
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException {

        Cipher cipher = crypt(key, Cipher.DECRYPT_MODE);
        return new CipherInputStream(is, cipher);

    }

    /**
     * Utility method for encryption or decryption
     */
    private static Cipher crypt( byte[] key, int mode )
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException {

        // ECB mode
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

        // Set mode and key
        cipher.init( mode, new SecretKeySpec(key, "AES") );
        return cipher;

    }


}
