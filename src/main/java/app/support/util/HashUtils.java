/*
 * Computes message digests of a file or a byte array and returns them as hex strings built by
 * PathUtils.bytesToHex, or null on any failure. The algorithm constants go unchanged to
 * MessageDigest.getInstance, so a name the platform providers do not know ends in null rather than
 * a thrown exception.
 */
package app.support.util;

import java.io.FileInputStream;
import java.security.MessageDigest;

import app.util3.EmptyUtils;
import app.util3.PathUtils;

/**
 * return hash as hex string
 */
public class HashUtils {

    public static final String ALGORITHM_MD5 = "MD5";
    public static final String ALGORITHM_SHA1 = "SHA1";
    public static final String ALGORITHM_SHA256 = "SHA256";
    public static final String ALGORITHM_SHA384 = "SHA384";
    public static final String ALGORITHM_SHA512 = "SHA512";

    public static String getFileSha512 (String absolutePath){
        return getFileHash2(absolutePath,ALGORITHM_SHA512);
    }

    // get file's hash with specified hash algorithm
    public static String getFileHash2(String absolutePath, String algorithm) {
        // A null or empty path or algorithm returns null before any file is opened.
        if(EmptyUtils.isEmptyString(absolutePath) || EmptyUtils.isEmptyString(algorithm)) return null;

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(absolutePath);

            // The file is streamed in 2048-byte chunks, so memory use does not grow with file
            // size.
            byte[] dataBytes = new byte[1024 * 2];// 2k
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);

            int nread = 0;
            // read returns -1 at end of file, which ends the loop; each chunk feeds only its nread
            // bytes into the digest.
            while ((nread = fileInputStream.read(dataBytes)) > 0) {
                messageDigest.update(dataBytes, 0, nread);
            }
            byte[] hashBytes = messageDigest.digest();
            //convert the byte to hex format
            String hash = PathUtils.bytesToHex(hashBytes);
            return hash;

        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("getFileHash() "+ e.toString());
        }finally {
            // safe close fileInputStream
            if(fileInputStream!= null){
                try{
                    // Runs on both the success and failure paths; a failed close is printed but
                    // does not change the returned value.
                    fileInputStream.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String getSha512(byte[] data){
        return getHash(data, ALGORITHM_SHA512);
    }

    // get data's hash with specified hash algorithm
    public static String getHash(byte[] data, String algorithm) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            // Null data throws at data.length, and the catch turns that into a null result.
            messageDigest.update(data, 0, data.length);
            return PathUtils.bytesToHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
