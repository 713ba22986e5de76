/*
 * Shares local files with other apps through a FileProvider whose authority is the package name
 * plus a suffix chosen by a platform code. resolveProviderRootPath reads the provider's paths
 * meta-data to find its first declared directory. Files are copied into a .Temp folder under that
 * directory, turned into a content URI and, if asked, granted to another package for reading. Raw
 * bytes can also be written straight into the directory. clearTempFiles removes the .Temp folders
 * for both platform codes.
 */
package app.image.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okio.Okio;

import org.xmlpull.v1.XmlPullParserException;

public class SharedFileUtils {
    /**
     * Platform codes for getAuthoritySuffix: 0 maps to AUTHORITY_SUFFIX_DEFAULT, and any other
     * value maps to AUTHORITY_SUFFIX_HF.
     */
    public static final int PLATFORM_DEFAULT = 0;
    public static final int PLATFORM_HF = 1;
    public static final String AUTHORITY_SUFFIX_HF = ".hf.file.provider";
    public static final String AUTHORITY_SUFFIX_DEFAULT = ".fileprovider";
    /**
     * Meta-data key under which the provider declares its paths XML. The tag constants below are
     * the element names resolveProviderRootPath recognizes.
     */
    private static final String PATHS_META_DATA_KEY = "android.support.FILE_PROVIDER_PATHS";
    private static final String ROOT_PATH_TAG = "root-path";
    private static final String FILES_PATH_TAG = "files-path";
    private static final String CACHE_PATH_TAG = "cache-path";
    private static final String EXTERNAL_PATH_TAG = "external-path";
    private static final String EXTERNAL_FILES_PATH_TAG = "external-files-path";
    private static final String EXTERNAL_CACHE_PATH_TAG = "external-cache-path";
    private static final String EXTERNAL_MEDIA_PATH_TAG = "external-media-path";
    private static final String NAME_ATTR = "name";
    private static final String PATH_ATTR = "path";
    /**
     * Subfolder of the provider root that holds copies made for sharing; clearTempFiles deletes it
     * wholesale.
     */
    private static final String TEMP_DIR_NAME = ".Temp";
    private static final File ROOT_DIR = new File("/");

    public static void clearTempFiles(Context context) {
        // The literals 0 and 1 match PLATFORM_DEFAULT and PLATFORM_HF, so both authorities are
        // cleaned.
        clearTempForPlatform(context, 0);
        clearTempForPlatform(context, 1);
    }

    private static void clearTempForPlatform(Context context, int platform) {
        String authority = context.getPackageName() + getAuthoritySuffix(platform);
        // Only the .Temp folder of the resolved root is removed. Files written by saveBytes sit
        // beside it and remain.
        File tempDir = new File(resolveProviderRootPath(context, authority), TEMP_DIR_NAME);
        FileUtils.deleteRecursively(tempDir);
    }

    /**
     * Close errors are logged and swallowed, so cleanup in finally blocks cannot throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Copies the file into the provider's temp directory unless it already lies in the shared directory
    private static String copyToShareDir(String sourcePath, String baseDir, String suffix) {
        String result = null;
        if (!EmptyUtils.isEmpty(sourcePath) && !EmptyUtils.isEmpty(baseDir)) {
            String tempRoot = ensureTrailingSeparator(baseDir);
            if (EmptyUtils.isEmpty(tempRoot)) {
                return null;
            }
            // The containment test is a substring match on the root. When it and the suffix test
            // both pass, the original path is returned and nothing is copied.
            if (sourcePath.contains(tempRoot) && (EmptyUtils.isEmpty(suffix) || tempRoot.endsWith(normalizeSuffix(suffix)))) {
                return sourcePath;
            }
            String targetRoot = tempRoot + TEMP_DIR_NAME + File.separator;
            File source = FileUtils.getReadableFile(sourcePath);
            if (source != null) {
                okio.BufferedSink sink = null;
                okio.Source in = null;
                try {
                    if (ensureDirectoryExists(targetRoot)) {
                        // A random UUID name keeps earlier copies from being overwritten, e.g.
                        // suffix "jpg" gives <uuid>.jpg.
                        File copy = new File(targetRoot, generateUniqueFileName(suffix));
                        sink = Okio.buffer(Okio.sink(copy));
                        in = Okio.source(source);
                        sink.writeAll(in);
                        sink.flush();
                        // The copy is accepted only when its length equals the source length.
                        // Otherwise null is returned and the partial copy stays in .Temp.
                        if (source.length() == copy.length()) {
                            result = copy.getAbsolutePath();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(sink);
                    closeQuietly(in);
                }
            }
        }
        return result;
    }

    public static Uri getUriForFile(Context context, String filePath, int platform, String suffix) {
        return getUriGrantingPackage(context, filePath, platform, null, suffix);
    }

    /**
     * Returns null when the provider root cannot be resolved, the copy fails or the copy is
     * unreadable. FileProvider.getUriForFile needs the file to sit under a path the provider
     * declares, which is why the file is first copied into that root.
     */
    public static Uri getUriGrantingPackage(Context context, String filePath, int platform, String grantedPackage, String suffix) {
        String authority = context.getPackageName() + getAuthoritySuffix(platform);
        String shareDir = resolveProviderRootPath(context, authority);
        String copiedPath = copyToShareDir(filePath, shareDir, suffix);
        if (!EmptyUtils.isEmpty(copiedPath)) {
            File srcFile = FileUtils.getReadableFile(copiedPath);
            if (srcFile != null) {
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + getAuthoritySuffix(platform), srcFile);
                // Read permission is granted only when a target package is named; getUriForFile
                // passes null and grants nothing.
                if (!EmptyUtils.isEmpty(grantedPackage)) {
                    context.grantUriPermission(grantedPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                return uri;
            }
        }
        return null;
    }

    public static Uri getUriForPackage(Context context, String filePath, String grantedPackage) {
        // Always uses platform code 1 and no suffix, so the copy gets a bare UUID name.
        return getUriGrantingPackage(context, filePath, 1, grantedPackage, null);
    }

    // Returns the first usable directory declared in the provider's paths meta-data
    private static String resolveProviderRootPath(Context context, String authority) {
        // Returns null when no provider answers for the authority, it has no paths meta-data, or
        // no recognized tag appears. Only IOException and XmlPullParserException are caught here.
        try {
            ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
            if (info != null) {
                XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), PATHS_META_DATA_KEY);
                if (parser != null) {
                    try {
                    while (true) {
                        // Walks parser events until END_DOCUMENT. Start tags that match none of
                        // the known names, such as the enclosing root element, leave base null and
                        // are skipped.
                        int type = parser.next();
                        if (type == XmlResourceParser.END_DOCUMENT) {
                            break;
                        }
                        if (type == XmlResourceParser.START_TAG) {
                            String tag = parser.getName();
                            String pathAttr = parser.getAttributeValue(null, PATH_ATTR);
                            File base = null;
                            if (ROOT_PATH_TAG.equals(tag)) {
                                base = ROOT_DIR;
                            } else if (FILES_PATH_TAG.equals(tag)) {
                                base = context.getFilesDir();
                            } else if (CACHE_PATH_TAG.equals(tag)) {
                                base = context.getCacheDir();
                            } else if (EXTERNAL_PATH_TAG.equals(tag)) {
                                base = Environment.getExternalStorageDirectory();
                            } else if (EXTERNAL_FILES_PATH_TAG.equals(tag)) {
                                File[] dirs = androidx.core.content.ContextCompat.getExternalFilesDirs(context, null);
                                if (dirs.length > 0) {
                                    base = dirs[0];
                                }
                            } else if (EXTERNAL_CACHE_PATH_TAG.equals(tag)) {
                                File[] dirs = androidx.core.content.ContextCompat.getExternalCacheDirs(context);
                                if (dirs.length > 0) {
                                    base = dirs[0];
                                }
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && EXTERNAL_MEDIA_PATH_TAG.equals(tag)) {
                                File[] dirs = context.getExternalMediaDirs();
                                if (dirs.length > 0) {
                                    base = dirs[0];
                                }
                            }
                            if (base != null) {
                                // The name attribute is not read. The path attribute is joined to
                                // the base, canonicalized and given a trailing separator, e.g.
                                // files-path with path "share" gives the canonical files directory
                                // plus /share/.
                                return ensureTrailingSeparator(new File(base, pathAttr).getCanonicalPath());
                            }
                        }
                    }
                    } finally {
                        // The parser is closed even when a path is returned from inside the loop.
                        parser.close();
                    }
                }
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String generateRandomName() {
        return generateUniqueFileName(null);
    }

    private static String generateUniqueFileName(String suffix) {
        if (!EmptyUtils.isEmpty(suffix)) {
            // Accepts the extension with or without its dot; an empty suffix yields the bare UUID.
            String ext = suffix.startsWith(".") ? suffix : "." + suffix;
            return UUID.randomUUID() + ext;
        }
        return String.valueOf(UUID.randomUUID());
    }

    private static String normalizeSuffix(String suffix) {
        if (!EmptyUtils.isEmpty(suffix)) {
            // "png" and ".png" both become ".png"; null or empty input is returned unchanged.
            return suffix.startsWith(".") ? suffix : "." + suffix;
        }
        return suffix;
    }

    private static String ensureTrailingSeparator(String path) {
        // Null or empty input stays as it is, so callers still see it as empty.
        if (!EmptyUtils.isEmpty(path) && !path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        return path;
    }

    private static boolean ensureDirectoryExists(String dir) {
        File file = new File(dir);
        // mkdirs also creates missing parents; a path that already exists is accepted without
        // further checks.
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    public static String saveBytes(Context context, byte[] data) {
        // Uses platform code 1, the AUTHORITY_SUFFIX_HF provider.
        return saveBytesForPlatform(context, data, 1);
    }

    public static String saveBytesForPlatform(Context context, byte[] data, int platform) {
        String authority = context.getPackageName() + getAuthoritySuffix(platform);
        String baseDir = resolveProviderRootPath(context, authority);
        // Bytes go into the provider root itself rather than .Temp, so clearTempFiles does not
        // remove them.
        return writeBytesToFile(baseDir, generateRandomName(), data);
    }

    private static String writeBytesToFile(String baseDir, String fileName, byte[] data) {
        String result = null;
        // Any null or empty input skips writing and returns null. Write failures are logged and
        // also return null.
        if (!EmptyUtils.isEmpty(baseDir) && !EmptyUtils.isEmpty(fileName) && !EmptyUtils.isEmptyBytes(data)) {
            okio.BufferedSink sink = null;
            try {
                if (ensureDirectoryExists(baseDir)) {
                    File target = new File(baseDir, fileName);
                    sink = Okio.buffer(Okio.sink(target));
                    sink.write(data);
                    sink.flush();
                    result = target.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(sink);
            }
        }
        return result;
    }

    private static String getAuthoritySuffix(int platform) {
        if (platform == PLATFORM_DEFAULT) {
            return AUTHORITY_SUFFIX_DEFAULT;
        }
        return AUTHORITY_SUFFIX_HF;
    }
}
