/*
 * Derives two key strings from the SHA-1 digest of the app's first signing certificate, and
 * CryptoHelper uses them as its AES key and IV. The constructor reads the strCode resource, the
 * same one CryptoHelper uses as its charset, and computes the hash at once. The resulting pieces
 * go into static fields, so the most recent instance's values are what every reader sees. Where
 * the digest is cut depends on the length of that resource string.
 */
package com.ralrilix.qrcode.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralrilix.qrcode.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureHelper {

    public static String firstKey;
    public static String secondKey;
    private Context context;
    private String codeName;

    public SignatureHelper(Context context) {
        codeName = context.getString(R.string.strCode);
        this.context = context;
        computeSignatureHash();
    }

    /**
     * Integer.toHexString of a negative byte gives eight digits, for example -1 becomes ffffffff,
     * so only the last two are kept; 10 becomes a and gets a leading zero. Bytes {10, -1} produce
     * 0A:FF.
     */
    private String toHex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder(bytes.length * 2);
        String str;
        int len;
        for (int i = 0; i < bytes.length; i++) {
            str = Integer.toHexString(bytes[i]);
            len = str.length();
            if (len == 1) {
                str = "0" + str;
            }
            if (len > 2) {
                str = str.substring(len - 2, len);
            }
            buffer.append(str.toUpperCase());
            if (i < (bytes.length - 1)) {
                buffer.append(':');
            }
        }
        return buffer.toString();
    }

    public String computeSignatureHash() {
        PackageInfo packageInfo = null;
        byte[] signCert = null;
        PackageManager pm = this.context.getPackageManager();
        String packageName = this.context.getPackageName();
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If getPackageInfo failed, packageInfo is null and this line throws. Only the first
        // signature is used.
        signCert = packageInfo.signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(signCert);

        CertificateFactory certificateFactory = null;

        try {
            certificateFactory = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            e.printStackTrace();
        }

        X509Certificate x509cert = null;

        try {
            x509cert = (X509Certificate) certificateFactory.generateCertificate(input);
        } catch (Exception e) {
            e.printStackTrace();
        }


        MessageDigest md = null;
        byte[] publicKey = null;
        String hexString = null;
        String md5Raw = null;
        try {
            // SHA-1 gives 20 bytes, so md5Raw holds 40 hex characters once the colons are removed.
            md = MessageDigest.getInstance("SHA1");
            publicKey = md.digest(x509cert.getEncoded());
            hexString = this.toHex(publicKey);
            md5Raw = hexString.replace(":", "");


            String prefix = codeName;

            // 依codeName的長度從簽章雜湊中切出兩段金鑰
            secondKey = md5Raw.substring(prefix.length(), 21);
            firstKey = md5Raw.substring(0, 37 - prefix.length());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        // Returns the colon-separated digest, or null if hashing failed. The constructor ignores
        // this return value.
        return hexString;
    }
}
