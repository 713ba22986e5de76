package app.secure2;

import android.content.Context;

import app.ad.net.AdParser;
import app.util3.EmptyUtils;

import java.util.Hashtable;

public class ConfigStore{
	public static ConfigStore getInstance(Context context, boolean debug){
		if(instance == null){
			synchronized(ConfigStore.class){
				if(instance == null){
					instance = new ConfigStore(context, debug);
				}
			}
		}

		return instance;
	}

	public String encrypt(String plainText){
		try{
			// The key comes from the k entry. A missing key makes the cipher constructor throw,
			// and the catch returns null.
			return new HexAesCipher(getKey()).encrypt(plainText);
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}

	public String getAdUrl(){
		String protocolPrefix = getProtocol();
		if(!EmptyUtils.isEmptyString(protocolPrefix)){
			String domain = getDomain();
			if(!EmptyUtils.isEmptyString(domain)){
				String path = getValue("ad_info");
				return !EmptyUtils.isEmptyString(path) ? (protocolPrefix + domain + path) : null;
			}
		}

		return null;
	}

	public String getUpLogUrl(){
		String protocolPrefix = getProtocol();
		if(!EmptyUtils.isEmptyString(protocolPrefix)){
			String domain = getDomain();
			if(!EmptyUtils.isEmptyString(domain)){
				String path = getValue("up_log");
				return !EmptyUtils.isEmptyString(path) ? (protocolPrefix + domain + path) : null;
			}
		}

		return null;
	}

	public void clearInstance(){
		instance = null;
	}

	/*
	<私有>
	*/

	private static volatile ConfigStore instance;

	private Hashtable<String, String> settings;

	private boolean debug;

	private ConfigStore(Context context, boolean debug){
		this.debug = debug;
		this.settings = AdParser.readAssetTable(context, "kv.json");
	}

	private String getDomain(){
		// With debug false a fixed host string is used; with debug true the domain entry is read
		// from the table.
		return debug ? getValue("domain") : "testapp.example/";
	}

	private String getKey(){
		return getValue("k");
	}

	private String getProtocol(){
		return getValue("protocol_tls");
	}

	private String getValue(String key){
		return !EmptyUtils.isEmptyString(key) && !EmptyUtils.isEmptyMap(this.settings) ? this.settings.get(key) : null;
	}
}
