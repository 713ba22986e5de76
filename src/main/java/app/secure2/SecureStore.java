/*
 * Encrypts and decrypts hex strings with HexAesCipher under a key derived lazily from a seed.
 * getKey digests the seed with PathUtils.digest and keeps 16 characters of the result through
 * deriveKey. A null key is not cached, so derivation is retried on each call.
 */
package app.secure2;

import app.util3.EmptyUtils;
import app.util3.PathUtils;

public class SecureStore{
	public SecureStore(String keySeed){
		this.seed = keySeed;
	}

	public String decrypt(String ciphertext){
		try{
			String key = getKey();
			return !EmptyUtils.isEmptyString(key) ? new HexAesCipher(key).decrypt(ciphertext) : null;
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}

	public String encrypt(String plaintext){
		try{
			String key = getKey();
			return !EmptyUtils.isEmptyString(key) ? new HexAesCipher(key).encrypt(plaintext) : null;
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}

	private String seed;
	
	private String key;

	// Builds a 16-character key from the even positions of a digest of at least 32 characters.
	public static String deriveKey(String md5Hex){
		if(!EmptyUtils.isEmptyString(md5Hex) && md5Hex.length() >= 32){
			StringBuilder derived = new StringBuilder();
			// Positions run from 0 to 32 inclusive. A 32-character input such as
			// 0123456789abcdef0123456789abcdef yields 02468ace02468ace. A longer input also takes
			// position 32, which gives 17 characters, so the method returns null.
			for(int pos = 0; pos < md5Hex.length() && pos <= 32; pos++){
				if(pos % 2 == 0){
					derived.append(md5Hex.charAt(pos));
				}
			}

			String result = derived.toString();
			if(!EmptyUtils.isEmptyString(result) && result.length() == 16){
				return result;
			}
		}

		return null;
	}

	private String getKey(){
		if(EmptyUtils.isEmptyString(this.key) && !EmptyUtils.isEmptyString(this.seed)){
			this.key = !EmptyUtils.isEmptyString(this.seed) ? deriveKey(PathUtils.digest(this.seed)) : null;
		}

		return this.key;
	}
}
