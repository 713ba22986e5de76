/*
 * Resolves a drawable name to its resource ID in the app's own package and caches the package name
 * after the first lookup. getIdentifier gives 0 for an unknown name, and a caught exception also
 * yields 0, so 0 means not found.
 */
package app.support.util;

import android.content.Context;

import app.util3.EmptyUtils;

/**
 * 获取drawable 资源文件，从执行的包名中查找
 */
public class ResourceLookup {

    private String packageName;
    private Context context;

    public ResourceLookup(Context context) {
        this.context = context;
    }

    private String resolvePackageName(){
        if(!EmptyUtils.isEmptyString(packageName)) return packageName;
        return packageName = context.getPackageName();
    }

    public int getDrawableId(String icon){
        try {
            return context.getResources().getIdentifier(icon,"drawable", resolvePackageName());
        }catch (Exception e){
            Logger2.log("getDrawable "+ e.toString());
            return 0;
        }
    }
}
