// Stand-in for the host's Base64 decoder (MIME flavour: line breaks are skipped).
package com.fr.security;

import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
