/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, generating a fresh
 * 16-character key for each message and embedding that key in the output text. The constructor's
 * 16-character string is used only as the initialization vector. Encryption gets a random key and
 * cipher from createEncryptor, turns the ciphertext bytes into uppercase hex, then buildCipherText
 * merges key and hex into one string; decryption reverses this with splitCipherText, hexToBytes
 * and createDecryptCipher. Failures at any step are printed and turned into a null result instead
 * of being thrown.
 */
package app.util3;

import java.security.InvalidAlgorithmParameterException;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    /**
     * Length of both the key and the initialization vector string; 16 bytes matches the AES block
     * size when every character encodes to one byte.
     */
    private final int keyLength = 16;
    private final String prefix = "";
    private final String algorithm = "AES";
    private final String transformation = "AES/CBC/PKCS5Padding";   //默认的加密算法
    private IvParameterSpec iv;

    public AesCrypto(String keyString) throws InvalidAlgorithmParameterException {
        if (EmptyUtils.isEmptyString(keyString) || keyString.length() != keyLength) {
            throw new InvalidAlgorithmParameterException("key length of " + keyLength);
        }
        // getBytes uses the platform default charset, so a 16-character string yields the 16-byte
        // IV that CBC needs only when each character encodes to one byte.
        this.iv = new IvParameterSpec(keyString.getBytes());
    }

    private void appendHexByte(StringBuffer sb, byte b) {
        // Shifting a negative byte sign-extends it, so the mask keeps only the high nibble: for
        // 0xAB the two digits written are A and B.
        sb.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f));
        sb.append("0123456789ABCDEF".charAt(b & 0x0f));
    }

    /**
     * 将加密串拆分为密钥和加密串
     */
    private String[] splitCipherText(String cipherText) {
        // The layout is 16 characters, one mode digit, then data, so text of 17 characters or
        // fewer cannot hold data and yields null.
        if (EmptyUtils.isEmptyString(cipherText) || cipherText.length() <= (keyLength + 1)) {
            return null;
        }

        try {
            //初始化返回值
            String[] ret = new String[2];
            // The mode digit sits at index 16: 0 means the first 16 characters are the key and the
            // rest is ciphertext, while 1 means they are segment lengths. Any other value,
            // including the -1 toInt returns on a parse failure, leaves both entries null, which
            // decryptWithCharset rejects.
            int n = toInt(cipherText.substring(keyLength, keyLength + 1));

            //分割字符串
            String key = cipherText.substring(0, keyLength);
            String allSegments = cipherText.substring(keyLength + 1);

            switch (n) {
                case 0:     //不需要拆分
                    ret[0] = key;
                    ret[1] = allSegments;
                    break;
                case 1:     //需要按段拆分
                    //获得每一段的长度
                    int[] segmentLength = new int[keyLength];
                    // In mode 1 each leading character is one hex digit giving the full length of
                    // a segment, key character included.
                    for (int i = 0; i < keyLength; i++) {
                        segmentLength[i] = toInt(key.substring(i, i + 1));
                    }

                    StringBuilder keyBuilder = new StringBuilder();
                    StringBuilder cipherBuilder = new StringBuilder();
                    int startIndex = 0;
                    //从allSegments中获得每个字符
                    for (int i = 0; i < keyLength; i++) {
                        // Each segment is one key character followed by length minus one
                        // ciphertext characters; for example, a digit 3 takes one key character
                        // and the next two ciphertext characters. Inconsistent lengths make
                        // substring throw, and the catch turns that into null.
                        String segmentStr = allSegments.substring(startIndex);
                        keyBuilder.append(segmentStr.substring(0, 1));
                        cipherBuilder.append(segmentStr.substring(1, segmentLength[i]));
                        startIndex = startIndex + segmentLength[i];
                    }

                    // Text left after the 16 segments is the ciphertext tail, appended unchanged.
                    if (startIndex < allSegments.length()) {
                        cipherBuilder.append(allSegments.substring(startIndex));
                    }

                    ret[0] = keyBuilder.toString();
                    ret[1] = cipherBuilder.toString();
                    break;
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logError("decryptBreak " + e.toString());
        }
        return null;
    }

    /**
     * 将密钥和加密串拼合成一个加密串
     *
     * @param key        密钥
     * @param cipherText 加密串
     * @return 最终返回的加密串
     */
    private String buildCipherText(String key, String cipherText) {
        if (EmptyUtils.isEmptyString(cipherText) || EmptyUtils.isEmptyString(key) || key.length() != keyLength) {
            return null;
        }

        int len = cipherText.length();
        // Hex ciphertext of at most 32 characters is stored unsplit behind mode digit 0.
        if (len <= (keyLength * 2)) {
            return key + "0" + cipherText;
        }

        Random random = new Random();
        //每段长度加1后须能写成一位16进制数
        int maxHexLength = 14;
        // Caps each segment at len/16, so the 16 segments together never use more than len
        // characters, and at 14, so length plus one fits one hex digit. For 64 hex characters
        // len/16 is 4, so segments take 1 to 4 characters and the digits written run from 2 to 5.
        if (len / keyLength < maxHexLength) {
            maxHexLength = len / keyLength;
        }
        int[] segmentLength = new int[keyLength];
        for (int i = 0; i < keyLength; i++) {
            //0 表示密钥对应的字符位，不需要出现在加密串里面,因此消除掉0
            segmentLength[i] = random.nextInt(maxHexLength) + 1;
        }

        StringBuilder sb = new StringBuilder();
        //写入标准长度，每一位标准长度表示对应key位的字符之后用作加密串的字符个数
        for (int i = 0; i < keyLength; i++) {
            sb.append(toHex((segmentLength[i] + 1)));       //+1是因为key位也占了一个字符
        }

        sb.append("1"); //表示需要将加密串拆分为keyLength个片段
        int startIndex = 0; //当前处理指针

        for (int i = 0; i < keyLength; i++) {
            //剩下的待处理字符串
            String segmentStr = cipherText.substring(startIndex);
            //加入一位密钥
            sb.append(key.substring(i, i + 1));
            //从剩下的待处理字符串中取出该段的所有字符
            sb.append(segmentStr.substring(0, segmentLength[i]));

            startIndex = startIndex + segmentLength[i];
        }

        //如果还有剩余没有处理的字符，全部加到加密串的尾部
        if (startIndex < cipherText.length()) {
            sb.append(cipherText.substring(startIndex));
        }

        return sb.toString();
    }

    /**
     * 生成内部key
     *
     * @return 生成的key
     */
    private String generateKey() {
        // Takes the key from a random UUID's characters; extractKey keeps every other one.
        return extractKey(PathUtils.removeHyphens(UUID.randomUUID().toString()));
    }

    /**
     * 创建解码器
     *
     * @param key 用于解密的key
     * @return 返回解密器
     */
    private Cipher createDecryptCipher(byte[] key) {
        try {
            // The embedded key's 16 characters become a 128-bit AES key, and this instance's IV
            // must match the one used to encrypt.
            SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建加密器
     * @return  返回使用的加密器和密钥
     */
    private KeyCipher createEncryptor() {
        try {
            String key = generateKey();
            if (!EmptyUtils.isEmptyString(key)) {
                KeyCipher keyencrypt = new KeyCipher();
                keyencrypt.key = key;

                SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), algorithm);
                Cipher cipher = Cipher.getInstance(transformation);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
                keyencrypt.cipher = cipher;

                return keyencrypt;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从一个字符串里面提取keyLength个字符当做key
     *
     * @param keyStr    包含内部key的字符串
     * @return 提取出的密钥
     */
    private String extractKey(String keyStr) {
        // Needs at least 32 characters. The loop keeps characters at even indices up to index 32,
        // so a 32-character input gives exactly 16, and the final check rejects any other count.
        if (EmptyUtils.isEmptyString(keyStr) || keyStr.length() < keyLength * 2) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        int max = keyLength * 2;
        for (int i = 0; i < keyStr.length() && i <= max; i++) {
            if (i % 2 == 0) {
                sb.append(keyStr.charAt(i));
            }
        }
        String key = sb.toString();
        return (EmptyUtils.isEmptyString(key) || key.length() != keyLength) ? null : key;
    }

    private String toHex(int n) {
        try {
            return RadixUtils.intToHex(n);
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logError("getHex " + e.toString());
            return null;
        }
    }

    private int toInt(String hex) {
        try {
            return RadixUtils.hexToInt(hex);
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logError("getInt " + e.toString());
            // -1 matches no valid hex digit value, so splitCipherText's switch matches no case for
            // it.
            return -1;
        }
    }

    /**
     * 解密方法
     */
    public String decrypt(String str) {
        return decryptWithCharset(str, PathUtils.DEFAULT_CHARSET);
    }

    /**
     * 解密方法，传入编码方式
     */
    public String decryptWithCharset(String str, String charset) {
        try {
            //把字符串拆分成密钥和加密串
            String[] keyAndString = splitCipherText(str);
            // Both parts must be present and non-empty; a null array from splitCipherText, or the
            // null entries an unknown mode leaves, ends here.
            if (EmptyUtils.isEmptyStrings(keyAndString) || keyAndString.length != 2 || EmptyUtils.isEmptyString(keyAndString[0]) || EmptyUtils.isEmptyString(keyAndString[1])) {
                return null;
            }
            // hexToBytes drops a trailing odd hex character and returns null for a pair that is
            // not hex.
            byte[] cipherByte = hexToBytes(keyAndString[1]);
            if (EmptyUtils.isEmptyBytes(cipherByte)) {
                return null;
            }

            Cipher cipher = createDecryptCipher(keyAndString[0].getBytes());
            if (cipher != null) {
                // doFinal throws if key, IV or padding do not match, and the outer catch turns
                // that into null.
                byte[] result = cipher.doFinal(cipherByte);
                if (!EmptyUtils.isEmptyBytes(result)) {
                    // A null or empty charset falls back to PathUtils.DEFAULT_CHARSET, matching
                    // encryptWithCharset.
                    return new String(result, EmptyUtils.isEmptyString(charset) ? PathUtils.DEFAULT_CHARSET : charset);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密方法
     *
     * @param str 待加密的string
     * @return 加密后的string
     */
    public String encrypt(String str) {
        return encryptWithCharset(str, PathUtils.DEFAULT_CHARSET);
    }

    /**
     * 加密方法，传入编码方式
     *
     * @param str 待加密的string
     * @return 加密后的string
     */
    public String encryptWithCharset(String str, String charset) {
        try {
            // A null input throws here and is caught, so encrypt returns null both for null and
            // for the empty string.
            byte[] byteStr = str.getBytes(EmptyUtils.isEmptyString(charset) ? PathUtils.DEFAULT_CHARSET : charset);
            if (EmptyUtils.isEmptyBytes(byteStr)) {
                return null;
            }
            KeyCipher keyencrypt = createEncryptor();
            if (keyencrypt == null || keyencrypt.cipher == null || EmptyUtils.isEmptyString(keyencrypt.key)) {
                return null;
            }
            byte[] cipherByte = keyencrypt.cipher.doFinal(byteStr);
            // The random key exists only inside the returned text, so decryption needs this exact
            // string and an instance built with the same IV string.
            return buildCipherText(keyencrypt.key, bytesToHex(cipherByte));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 16进制字符串转字节数组方法
     */
    public byte[] hexToBytes(String hexString) {
        if (!EmptyUtils.isEmptyString(hexString)) {
            // Two hex characters per byte; integer division drops a final odd character.
            int len = hexString.length() / 2;
            if (len > 0) {
                byte[] bytes = new byte[len];
                for (int i = 0; i < len; i++) {
                    String subStr = hexString.substring(2 * i, 2 * i + 2);
                    try {
                        // Integer.valueOf gives 0 to 255 and byteValue wraps values above 127, so
                        // FF becomes -1.
                        bytes[i] = Integer.valueOf(subStr, 16).byteValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return bytes;
            }

        }
        return null;
    }

    /**
     * 字节数组转16进制字符串方法
     */
    public String bytesToHex(byte[] bytes) {
        if (!EmptyUtils.isEmptyBytes(bytes)) {
            // Output is uppercase, two characters per byte; a null or empty array gives null.
            StringBuffer sb = new StringBuffer(bytes.length * 2);
            for (byte aByte : bytes) {
                appendHexByte(sb, aByte);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * 用于传递key和encry的类
     */
    public class KeyCipher {
        /**
         * The 16-character text that buildCipherText embeds; cipher was initialized from its
         * bytes, so the key and cipher must stay paired.
         */
        public String key;
        public Cipher cipher;

        private KeyCipher() {
        }
    }
}
