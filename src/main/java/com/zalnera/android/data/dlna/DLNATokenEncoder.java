/*
 * Each input byte is XORed with the key byte at index i modulo the key length, skipping the XOR
 * when the key has no bytes, then MD5.MD5_16 hashes the result.
 */
package com.zalnera.android.data.dlna;

import com.zalnera.android.util.MD5;

public class DLNATokenEncoder {

    public static String encode(String inputString) {
        String key = "";
        byte[] inputBytes = inputString.getBytes();
        byte[] keyBytes = key.getBytes();

        for (int i=0; i<inputBytes.length; i++) {
            if(keyBytes.length == 0)
                continue;
            int j =  i % keyBytes.length;
            inputBytes[i] = (byte) (inputBytes[i] ^ keyBytes[j]);
        }
        return MD5.MD5_16(inputBytes);
    }
   
}
