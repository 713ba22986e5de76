/*
 * Fetches the raw body of a public IP lookup service and turns a JSON reply into IpInfo records.
 * parseIpInfo accepts only a top-level object whose code is 0 and which holds a data object. It
 * copies each data field through optJsonString, so a missing field or a JSON null becomes an empty
 * string. fetchPublicIp does blocking network I/O on the calling thread.
 */
package app.support.util;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.json.JSONTokener;

import app.util3.EmptyUtils;

/**
 * <p>Description: 解析ip查询结果，并抽取城市/国家/IP等关键信息 </p>
 */
public class IpInfoParser {

    public IpInfoParser(IpInfoCallback ipInfoCallback) {

    }

    private IpInfo parseIpInfo(String json){
        try {
            if(EmptyUtils.isEmptyString(json)) return null;

            JSONTokener jsonParser = new JSONTokener(json);
            // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
            JSONObject person = (JSONObject) jsonParser.nextValue();
            // A reply that is not an object makes the cast throw, and a missing or nonzero code
            // skips parsing; both end in null.
            if(person!=null && person.has("code") && person.getInt("code")==0 && person.has("data")){
                JSONObject data = person.getJSONObject("data");
                if(data!=null){
                    // Fields absent from data come back as empty strings rather than null.
                    IpInfo ipInfo = new IpInfo();
                    ipInfo.country = optJsonString( data, "country");
                    ipInfo.countryId = optJsonString( data, "country_id");
                    ipInfo.area = optJsonString( data, "area");
                    ipInfo.areaId = optJsonString( data, "area_id");
                    ipInfo.region = optJsonString( data, "region");
                    ipInfo.regionId = optJsonString( data, "region_id");
                    ipInfo.city = optJsonString( data, "city");
                    ipInfo.cityId = optJsonString( data, "city_id");
                    ipInfo.county = optJsonString( data, "county");
                    ipInfo.countyId = optJsonString( data, "county_id");
                    ipInfo.isp = optJsonString( data, "isp");
                    ipInfo.ispId = optJsonString( data, "isp_id");
                    ipInfo.ip = optJsonString( data, "ip");
                    return ipInfo;
                }
            }
        } catch (Exception e) {
            Logger2.log(""+e.toString());
        }
        return null;
    }

    public static String fetchPublicIp() {
        // The \\A delimiter matches only at the start of input, so next() returns the whole
        // response as one token; try-with-resources closes the scanner and its stream.
        try (Scanner s = new Scanner(new URL("https://api.myip.la").openStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }catch (IOException e){
            e.printStackTrace();
        }

        return null;
    }

    private static String optJsonString(JSONObject json, String propKey){
        // Starting from an empty string means a null object, a blank or missing key, or any
        // exception all return an empty string.
        String prop = "";
        try {
            if(json!=null && !EmptyUtils.isEmptyString(propKey) && json.has(propKey)){
                prop = json.getString(propKey);
                // A JSON null read as text arrives as the word null and is mapped to empty as
                // well.
                if("null".equals(prop)) prop = "";
            }
        }catch (Exception e){}
        return prop;
    }

    /**
     * ip查询结果中 data 的字段
     */
    public class IpInfo {
        public String country ;
        public String countryId;
        public String area ;
        public String areaId ;
        public String region ;
        public String regionId ;
        public String city ;
        public String cityId ;
        public String county ;
        public String countyId ;
        public String isp ;
        public String ispId ;
        public String ip;
    }

    public interface IpInfoCallback{
        void onResult(IpInfo ipInfo);
    }
}
