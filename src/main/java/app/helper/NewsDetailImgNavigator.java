/*
 * Starts NewsDetailImgActivity through ActivityNavigator. The given DetailBundle travels in a
 * one-entry map under the key transferdatakey_newsdetail_data.
 */
package app.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util.ActivityNavigator;
import com.quasavik.activity.NewsDetailImgActivity;
import com.quasavik.bean.DetailBundle;

import java.util.HashMap;

public class NewsDetailImgNavigator {
    public static void openImageDetail(@NonNull Context context, DetailBundle detailBundle) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("transferdatakey_newsdetail_data", detailBundle);
        ActivityNavigator.startPageWithData(context, NewsDetailImgActivity.class, map);
    }
}
