package app.image.util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * Built once in the constructor and passed to every cipher this instance initialises, for both
     * encryption and decryption.
     */
    private final IvParameterSpec iv;
    /**
     * Serves as the required constructor key length, as the length of each random AES key (16
     * ASCII characters give a 16-byte key), and as the number of key characters packed into a
     * payload.
     */
    private final int keyLength = 16;
    private final String ivPrefix = "";
    private final String algorithm = "AES";
    private final String transformation = "AES/CBC/PKCS5Padding";

    /**
     * Rejects a null, empty or wrong-length key before the IV is built; the IV needs 16 bytes,
     * which a 16-character ASCII key provides.
     */
    public AesCrypto(final String key) throws InvalidAlgorithmParameterException {
        if (EmptyUtils.isEmpty(key) || key.length() != keyLength) {
            throw new InvalidAlgorithmParameterException("key length of " + keyLength);
        }
        iv = new IvParameterSpec((ivPrefix + key).getBytes());
    }

    /**
     * Writes the high nibble and then the low nibble as uppercase hex; the 0x0f masks drop the
     * sign bits, so byte -1 (0xFF) becomes "FF".
     */
    private void appendHexByte(final StringBuffer buf, final byte b) {
        String hexCode = "0123456789ABCDEF";
        buf.append(hexCode.charAt((b >> 4) & 0x0f)).append(hexCode.charAt(b & 0x0f));
    }

    private String[] splitPayload(final String payload) {
        if (EmptyUtils.isEmpty(payload) || payload.length() <= (keyLength + 1)) {
            return null;
        }
        try {
            final String[] result = new String[2];
            // parseHex returns -1 for a non-hex flag, which matches neither case.
            final int flag = parseHex(payload.substring(keyLength, keyLength + 1));
            String x = payload.substring(0, keyLength);
            String y = payload.substring(keyLength + 1);
            switch (flag) {
                case 0:
                    result[0] = x;
                    result[1] = y;
                    break;
                case 1:
                    final int[] tmp = new int[keyLength];
                    for (int i = 0; i < keyLength; i++) {
                        tmp[i] = parseHex(x.substring(i, i + 1));
                    }
                    StringBuilder keyBuilder = new StringBuilder();
                    StringBuilder dataBuilder = new StringBuilder();
                    String sub;
                    int idx = 0;
                    // Example: header digits 3 and 2 with body "Ab1C9..." give key 'A' and data
                    // "b1", then key 'C' and data "9", leaving idx at 5.
                    for (int i = 0; i < keyLength; i++) {
                        sub = y.substring(idx);
                        keyBuilder.append(sub.charAt(0));
                        dataBuilder.append(sub.substring(1, tmp[i]));
                        idx += tmp[i];
                    }
                    // Ciphertext left after the 16 groups follows them unchanged.
                    if (idx < y.length()) {
                        dataBuilder.append(y.substring(idx));
                    }
                    result[0] = keyBuilder.toString();
                    result[1] = dataBuilder.toString();
                    break;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the format splitPayload reads. A one-block ciphertext (32 hex characters or fewer)
     * becomes key, "0", ciphertext. A longer one gets flag "1", and the key characters are
     * scattered through the ciphertext at random gaps whose sizes are recorded in the header.
     */
    private String obfuscateHex(final String aesKey, final String aesCipherHex) {
        if (EmptyUtils.isEmpty(aesCipherHex) || EmptyUtils.isEmpty(aesKey) || aesKey.length() != keyLength) {
            return null;
        }
        final int cipherLen = aesCipherHex.length();
        if (cipherLen <= (2 * keyLength)) {
            return aesKey + "0" + aesCipherHex;
        }
        final Random rd = new Random();
        final int maxPosition = cipherLen / keyLength;
        int x;
        String sub;

        int idx = 0;
        StringBuilder positionPrev = new StringBuilder();
        final int[] positions = new int[keyLength];

        // Gaps are drawn from 1 to max, where max is cipherLen/16 capped at 14. The cap keeps each
        // stored digit (gap+1, at most 15) to one hex character. Sixteen gaps of at most
        // cipherLen/16 never run past the ciphertext. Example: 64 hex characters give max 4, gaps
        // 1 to 4 and header digits 2 to 5.
        final int max = (maxPosition >= (keyLength - 2) ? (keyLength - 2) : maxPosition);
        for (x = 0; x < keyLength; x++) {
            positions[x] = rd.nextInt(max) + 1;
        }
        for (x = 0; x < keyLength; x++) {
            // Stores gap+1 because splitPayload's group length includes the key character; toHex
            // writes lowercase, which parseHex accepts.
            positionPrev.append(toHex(positions[x] + 1));
        }
        positionPrev.append("1");
        for (x = 0; x < keyLength; x++) {
            sub = aesCipherHex.substring(idx);
            positionPrev.append(aesKey.charAt(x));
            positionPrev.append(sub.substring(0, positions[x]));
            idx += positions[x];
        }
        // Ciphertext not used up by the 16 gaps is appended as is, matching splitPayload's
        // trailing check.
        if (idx < aesCipherHex.length()) {
            positionPrev.append(aesCipherHex.substring(idx));
        }
        return positionPrev.toString();
    }

    /**
     * Yields 16 uppercase hex characters from the MD5 of a random UUID, so each encryption uses a
     * different key.
     */
    private String generateRandomKey() {
        return extractKey(md5Hex(UUID.randomUUID().toString()));
    }

    /**
     * Uses the embedded key bytes with this instance's IV; any failure, such as a key that is not
     * a valid AES length, gives null.
     */
    private Cipher createDecryptCipher(final byte[] key) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(key, algorithm);
            final Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pairs a newly generated key string with a cipher initialised to encrypt under that key, so
     * the caller can embed the same key the cipher used.
     */
    private CipherHolder createEncryptHolder() {
        try {
            final String key = generateRandomKey();
            if (EmptyUtils.isEmpty(key)) {
                return null;
            }
            final CipherHolder holder = new CipherHolder();
            holder.key = key;
            final SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), algorithm);
            final Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            holder.cipher = cipher;
            return holder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * From a 32-character MD5 hex string, keeps the characters at even indices 0, 2, ... 30, which
     * makes exactly 16. A longer input would also take index 32 and then fail the length check. A
     * shorter input gives null.
     */
    private String extractKey(final String md5Key) {
        if (EmptyUtils.isEmpty(md5Key) || md5Key.length() < 2 * keyLength) {
            return null;
        }
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < md5Key.length() && i <= (2 * keyLength); i++) {
            if (i % 2 == 0) {
                builder.append(md5Key.charAt(i));
            }
        }
        final String key = builder.toString();
        if (EmptyUtils.isEmpty(key) || key.length() != keyLength) {
            return null;
        }
        return key;
    }

    private String toHex(final int num) {
        try {
            return Integer.toHexString(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns -1 instead of throwing on non-hex text.
     */
    private int parseHex(final String hexStr) {
        try {
            return Integer.parseInt(hexStr, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Computes the MD5 of the UTF-8 bytes and writes each byte as two digits from hexDigits; >>> 4
     * & 0xf isolates the high nibble even for negative bytes. Null or empty input gives null.
     */
    private String digestToHex(final char[] hexDigits, final String origin) {
        if (EmptyUtils.isEmpty(origin) || hexDigits == null) {
            return null;
        }
        try {
            final byte[] btInput = origin.getBytes(StandardCharsets.UTF_8);
            final MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            final byte[] md = mdInst.digest();
            final char[] hexChar = new char[md.length * 2];

            int k = 0;
            for (byte byte0 : md) {
                hexChar[k++] = hexDigits[byte0 >>> 4 & 0xf];
                hexChar[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(hexChar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String decrypt(String input) {
        return decryptWithCharset(input, StandardCharsets.UTF_8.name());
    }

    /**
     * The charset applies only to the decrypted bytes. An empty charset falls back to UTF-8, and
     * an unknown name throws inside the try, which gives null.
     */
    public String decryptWithCharset(String input, String charset) {
        try {
            final String[] inputArr = splitPayload(input);
            if (EmptyUtils.isEmptyStringArray(inputArr) || inputArr.length != 2
                    || EmptyUtils.isEmpty(inputArr[0]) || EmptyUtils.isEmpty(inputArr[1])) {
                return null;
            }
            // Bytes come from hexToBytes, which drops a trailing odd character and returns null
            // for bad hex.
            final byte[] aesCipher = hexToBytes(inputArr[1]);
            if (EmptyUtils.isEmptyBytes(aesCipher)) {
                return null;
            }
            final Cipher cipher = createDecryptCipher(inputArr[0].getBytes());
            if (cipher == null) {
                return null;
            }
            final byte[] dataBytes = cipher.doFinal(aesCipher);
            if (EmptyUtils.isEmptyBytes(dataBytes)) {
                return null;
            }
            return new String(dataBytes, EmptyUtils.isEmpty(charset) ? StandardCharsets.UTF_8.name() : charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String encrypt(String data) {
        return encryptWithCharset(data, StandardCharsets.UTF_8.name());
    }

    /**
     * Null data throws inside the try and gives null. The random key travels inside the output, so
     * decryption needs only an instance made with the same constructor key.
     */
    public String encryptWithCharset(String data, String charset) {
        try {
            final byte[] dataBytes = data.getBytes(EmptyUtils.isEmpty(charset) ? StandardCharsets.UTF_8.name() : charset);
            if (EmptyUtils.isEmptyBytes(dataBytes)) {
                return null;
            }
            final CipherHolder holder = createEncryptHolder();
            if (holder == null || holder.cipher == null || EmptyUtils.isEmpty(holder.key)) {
                return null;
            }
            final byte[] aesCipher = holder.cipher.doFinal(dataBytes);
            return obfuscateHex(holder.key, bytesToHex(aesCipher));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 32 uppercase hex characters, or null for null or empty input.
     */
    public String md5Hex(String origin) {
        final char[] hexDigit = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        return digestToHex(hexDigit, origin);
    }

    /**
     * Reads two characters per byte, so an odd trailing character is ignored and a one-character
     * string gives null. byteValue wraps values above 7F, so "FF" becomes -1. Any invalid pair
     * returns null.
     */
    public byte[] hexToBytes(final String hex) {
        if (EmptyUtils.isEmpty(hex) || (hex.length() / 2) <= 0) {
            return null;
        }
        final int length = hex.length() / 2;
        final byte[] b = new byte[length];
        int k;
        for (int i = 0; i < length; i++) {
            k = i * 2;
            try {
                b[i] = (Integer.valueOf(hex.substring(k, k + 2), 16)).byteValue();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return b;
    }

    /**
     * Writes two uppercase hex characters per byte; a null or empty array gives null.
     */
    public String bytesToHex(final byte[] encode) {
        if (EmptyUtils.isEmptyBytes(encode)) {
            return null;
        }
        final StringBuffer buf = new StringBuffer(encode.length * 2);
        for (byte b : encode) {
            appendHexByte(buf, b);
        }
        return buf.toString();
    }

    /**
     * Carries the key string alongside the cipher initialised with it.
     */
    public static class CipherHolder {
        public Cipher cipher;
        public String key;
    }
}
