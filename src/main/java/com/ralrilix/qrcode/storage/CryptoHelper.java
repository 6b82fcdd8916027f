/*
 * Decrypts Base64 AES/CBC strings using key and IV strings that SignatureHelper derives from the
 * app's signing certificate. Constructing an instance sets the static charset and signatureHelper
 * that the static decrypt reads. If decrypt runs before any instance has set charset, it fails
 * inside its try and returns its input unchanged.
 */
package com.ralrilix.qrcode.storage;

import android.content.Context;
import android.util.Base64;

import com.ralrilix.qrcode.R;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {
    public static String charset;

    public static SignatureHelper signatureHelper;
    private Context context;

    public static String encryptedConfig;

    public CryptoHelper(Context context) {

        this.context = context;
        signatureHelper = new SignatureHelper(context);
        initialize();
    }


    /**
     * AES needs a 16, 24 or 32 byte key, and CBC needs a 16 byte IV. Any failure, including bad
     * padding or wrong lengths, yields null instead of an exception.
     */
    public static byte[] decryptAes(final byte[] iv, final byte[] key, final byte[] data) {
        byte[] ret = null;

        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            ret = cipher.doFinal(data);
        } catch (Exception e) {
            ret = null;
        }


        return ret;


    }


    // 解密失敗時回傳原本的字串
    public static String decrypt(String encryptedData) {
        String result = encryptedData;

        try {
            // secondKey serves as the IV and firstKey as the key. If decryptAes returns null, new
            // String(null, charset) throws, and the catch leaves result as the input.
            result = new String(decryptAes(signatureHelper.secondKey.getBytes(charset), signatureHelper.firstKey.getBytes(charset), android.util.Base64.decode(encryptedData.getBytes(charset), Base64.DEFAULT)), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    private void initialize() {

        // charset must be set before decrypt runs, because decrypt encodes the keys and data with
        // it.
        charset = context.getString(R.string.strCode);


        if (encryptedConfig != null && encryptedConfig != "") {
            decrypt(encryptedConfig);
        }

    }
}
