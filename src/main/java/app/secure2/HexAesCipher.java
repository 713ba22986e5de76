/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying ciphertext as
 * uppercase hex. encrypt turns text into bytes in the given charset, runs a newly initialised
 * cipher and hex-encodes the result. decrypt reverses that path through hexToBytes. Every failure
 * is printed and returned as null, including a key length that AES rejects at init.
 */
package app.secure2;

import androidx.annotation.NonNull;

import app.util3.EmptyUtils;
import app.util3.PathUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HexAesCipher{
    public final String HEX_DIGITS = "0123456789ABCDEF";
    public final String ALGORITHM = "AES";
    public final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public HexAesCipher(@NonNull String key){
		// The key string becomes bytes in the platform default charset. AES accepts only 16, 24 or
		// 32 key bytes when the cipher is initialised.
		this.keySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);
	}

	public HexAesCipher(@NonNull byte[] key){
		this.keySpec = new SecretKeySpec(key, ALGORITHM);
	}

	public String decrypt(String hexCipherText){
		return decrypt(hexCipherText, PathUtils.DEFAULT_CHARSET);
	}

	public String decrypt(String hexCipherText, String charset){
		try{
			byte[] encryptedBytes = hexToBytes(hexCipherText);
			if(!EmptyUtils.isEmptyBytes(encryptedBytes)){
				Cipher cipher = createDecryptCipher();
				if(cipher != null){
					byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
					if(!EmptyUtils.isEmptyBytes(decryptedBytes)){
						return new String(decryptedBytes, EmptyUtils.isEmptyString(charset) ? PathUtils.DEFAULT_CHARSET : charset);
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return null;
	}

	public String encrypt(String plainText){
		return encrypt(plainText, PathUtils.DEFAULT_CHARSET);
	}

	public String encrypt(@NonNull String plainText, String charset){
		try{
			if(!EmptyUtils.isEmptyString(plainText)){
				byte[] dataBytes = plainText.getBytes(EmptyUtils.isEmptyString(charset) ? PathUtils.DEFAULT_CHARSET : charset);
				if(!EmptyUtils.isEmptyBytes(dataBytes)){
					Cipher cipher = createEncryptCipher();
					if(cipher != null){
						// Padding rounds the output up to the next 16-byte block, so 5 bytes of
						// text give 16 bytes, which is 32 hex characters.
						byte[] encryptedBytes = cipher.doFinal(dataBytes);
						if(!EmptyUtils.isEmptyBytes(encryptedBytes)){
							return bytesToHex(encryptedBytes);
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}

	public byte[] hexToBytes(String hex){
		// An odd-length string drops its last character, and a one-character string returns null.
		// Any non-hex pair throws, and the catch returns null.
		if(!EmptyUtils.isEmptyString(hex) && hex.length() / 2 > 0){
			byte[] result = new byte[hex.length() / 2];
			try{
				for(int index = 0; index < result.length; index++){
					int start = index * 2;
					int end = start + 2;
					// Parsing as an int and then narrowing keeps values above 127, so "FF" becomes
					// 255 and then the byte -1.
					result[index] = Integer.valueOf(hex.substring(start, end), 16).byteValue();
				}

				return result;
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return null;
	}

	public String bytesToHex(byte[] bytes){
		if(!EmptyUtils.isEmptyBytes(bytes)){
			StringBuffer hexBuilder = new StringBuffer(bytes.length * 2);
			for(byte b : bytes){
				appendHexByte(hexBuilder, b);
			}

			return hexBuilder.toString();
		}

		return null;
	}

	public SecretKeySpec keySpec;

	/**
	<私有>
	 */

	private void appendHexByte(StringBuffer hexBuilder, byte b){
		// The right shift copies the sign bit, so the 0x0F mask is needed. The byte -1 yields "F"
		// twice, giving "FF".
		hexBuilder.append(HEX_DIGITS.charAt((b >> 4) & 0x0F));
		hexBuilder.append(HEX_DIGITS.charAt(b & 0x0F));
	}

	private Cipher createDecryptCipher(){
		try{
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return cipher;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	private Cipher createEncryptCipher(){
		try{
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			return cipher;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
}
