/*
 * Builds the ciphertext the helper must accept: AES/CBC/PKCS5 with key and IV cut from the
 * uppercase hex SHA-1 of the installed signing certificate. It checks that the helper decrypts
 * this and returns unchanged input that does not decrypt.
 */
package com.ralrilix.qrcode.storage;

import static org.junit.Assert.assertEquals;

import com.ralrilix.qrcode.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CryptoHelperTest {

    @Test
    public void decryptsWithKeysFromTheSigningCertificateAndKeepsWhatDoesNotDecrypt() throws Exception {
        byte[] certificate = AppTestSupport.installSigningCertificate();
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(certificate)) {
            // A 20-byte digest gives 40 hex characters. Characters 0–31 become a 32-byte AES key,
            // and characters 5–20 become the 16-byte IV.
            hex.append(String.format("%02X", b));
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(hex.substring(0, 32).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(hex.substring(5, 21).getBytes(StandardCharsets.UTF_8)));
        String encrypted = Base64.getEncoder().encodeToString(cipher.doFinal("手機條碼 /ABC+123".getBytes(StandardCharsets.UTF_8)));

        // The instance is built for its effect only and is not kept before the static decrypt
        // calls.
        new CryptoHelper(AppTestSupport.app());

        assertEquals("手機條碼 /ABC+123", CryptoHelper.decrypt(encrypted));
        // Text that is not Base64, since it contains a space, comes back exactly as given.
        assertEquals("plain text", CryptoHelper.decrypt("plain text"));
        // Valid Base64 made with another key does not decrypt either
        String other = Base64.getEncoder().encodeToString(new byte[32]);
        assertEquals(other, CryptoHelper.decrypt(other));
    }
}
