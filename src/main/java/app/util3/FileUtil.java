/*
 * Gathers static and instance helpers for files on disk: guessing a text file's charset from its
 * first two bytes, deleting trees bottom-up with a per-item callback, reading size and time,
 * zipping and unzipping, moving, reading and writing text. Most methods catch their own
 * exceptions, log them through EbLog and report failure as null, 0, false or MODE_REPLACE instead
 * of throwing. findReadableFile is the shared gate for getLastModified, getFileSize, unzip and
 * readFileWithEncoding, and ensureParentDirectory runs before both write methods. unzip relies on
 * deleteRecursively to empty the target first and on isInsideFolder to keep every extracted path
 * under the target.
 */
package app.util3;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 文件操作工具类
 */
public class FileUtil {

    /**
     * Byte-size units; GB is 1,073,741,824, which still fits in an int. KB sizes the 8 KB copy
     * buffers in unzip and zipFiles.
     */
    public static final int KB = 1024;// kb
    public static final int MB = 1024 * 1024;// mb
    public static final int GB = 1024 * 1024 * 1024;// gb

    /**
     * 获得文件编码
     */
    public static String getFileEncoding(String path) {
        // Stays null when opening or reading throws, for example for a missing path, so callers
        // get null rather than a charset name.
        String code = null;
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            // 根据文件的前两个字节判断编码
            switch ((in.read() << 8) + in.read()) {
                // The key is the first byte shifted left by 8 plus the second byte. For example,
                // bytes 0xFF then 0xFE give 0xFFFE and select ENCODING_UNICODE. An empty file
                // reads -1 twice, giving -257, which falls to the GBK default.
                case 0xefbb:
                    code = ENCODING_UTF8;
                    break;
                case 0xfffe:
                    code = ENCODING_UNICODE;
                    break;
                case 0xfeff:
                    code = ENCODING_UTF16BE;
                    break;
                case 0xe8bf:
                case 0x3039:
                case 0x3230:
                case 0xe5a4:
                    code = ENCODING_UTF8;
                    break;
                case 0xd5e2:
                    code = ENCODING_GB18030;
                    break;
                // Any pair not listed, including one-byte and empty files, is reported as GBK, so
                // once both reads succeed the result is not null.
                default:
                    code = ENCODING_GBK;
            }
        } catch (Exception e) {
            EbLog.logError("codeString() " + e.toString());
        } finally {
            // Closing in finally releases the handle whether the switch ran or an exception was
            // logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    EbLog.logError("is.close() " + e.toString());
                }
            }
        }
        return code;
    }

    /**
     * Charset names that getFileEncoding returns and that can be passed as the encoding to
     * readFileWithEncoding.
     */
    public static final String ENCODING_UTF8 = "UTF-8";
    public static final String ENCODING_UTF16BE = "UTF-16BE";
    public static final String ENCODING_UNICODE = "Unicode";
    public static final String ENCODING_GBK = "GBK";
    public static final String ENCODING_GB18030 = "GB18030";

    /**
     * 当文件被删除后的回调
     */
    public interface DeleteCallback {
        /**
         * Called once for each item deleteRecursively tries to delete, with the result of
         * File.delete. It is called with a null file and true when deleteRecursively was given a
         * null root.
         */
        void onDeleted(File file, boolean success);
    }

    /**
     * 递归删除文件,effect is as same as "rm -rf"
     */
    public static void deleteRecursively(File file, DeleteCallback callback) {
        // Children are deleted before their folder, so callbacks arrive bottom-up and the folder's
        // own delete sees it emptied. If a child fails to delete, the folder's delete also fails
        // and reports false. Exceptions, including ones thrown by the callback, are logged and end
        // the walk.
        try {
            if (file == null) {// 当文件为空时也回调
                if (callback == null) return;
                callback.onDeleted(null, true);
                return;
            }

            if (file.isDirectory()) {
                String[] files = file.list();
                // 文件夹为空
                if (EmptyUtils.isEmptyStrings(files)) {
                    boolean success = file.delete();
                    if (callback != null) callback.onDeleted(file, success);
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    File child = new File(file, files[i]);
                    deleteRecursively(child, callback);
                }
                boolean success = file.delete();
                if (callback != null) callback.onDeleted(file, success);
            } else if (file.isFile()) {
                boolean success = file.delete();
                if (callback != null) callback.onDeleted(file, success);
            } else {
                // A path that is neither a file nor a folder, such as one that does not exist,
                // gets only a warning and no callback.
                EbLog.logWarning("delete file type unknown!!!");
            }
        } catch (Exception e) {
            EbLog.logError("FileUtil delete error: " + e.toString());
        }
    }

    /**
     * 获取文件的修改时间
     */
    public static long getLastModified(String path) {
        // Returns 0 for a missing or unreadable file as well as on error.
        long time = 0;
        try {
            File file = findReadableFile(path);
            if (file != null) time = file.lastModified();
        } catch (Exception e) {
            EbLog.logError("fileLastModify() " + e.toString());
        }
        return time;
    }

    /**
     * 返回存在且可读的文件,否则返回null
     */
    public static File findReadableFile(String path) {
        try {
            if (!EmptyUtils.isEmptyString(path)) {
                File file = new File(path);
                // Returns null for a path EmptyUtils.isEmptyString rejects, for a missing path and
                // for one the process may not read. Folders count as found too.
                if (file.exists() && file.canRead()) return file;
            }
        } catch (Exception e) {
            EbLog.logError("isExists() " + e.toString());
        }
        return null;
    }

    /**
     * 获取文件的大小
     */
    public static long getFileSize(String path) {
        long size = 0;
        try {
            File file = findReadableFile(path);
            // Returns 0 when the path is not readable. For a folder, File.length gives a
            // platform-dependent value, not the size of its contents.
            if (file != null) size = file.length();
        } catch (Exception e) {
            EbLog.logError("size() " + e.toString());
        }
        return size;
    }

    /**
     * 解压到目标文件夹,目标文件夹会先被清空
     */
    public static boolean unzip(String zipFilePath, String targetFolderPath) {
        // Fails before touching the disk when the archive is not readable or the target path is
        // null or empty.
        if (findReadableFile(zipFilePath) == null || targetFolderPath == null || targetFolderPath.length() <= 0)
            return false;
        File fn = new File(targetFolderPath);
        // Clearing first means the target holds only this archive's content. If the folder
        // survived the delete, for example because a child could not be removed, mkdirs returns
        // false and unzip gives up.
        deleteRecursively(fn, null);
        if (!fn.mkdirs()) return false;

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFilePath);
            Enumeration<?> entries = zipFile.entries();
            if (entries == null) return true;

            // One 8 KB buffer and the in/out handles are reused across entries. The inner finally
            // closes the handles and sets them to null after each entry.
            byte[] buffer = new byte[8 * KB];
            InputStream in = null;
            FileOutputStream out = null;

            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry == null) continue;

                String name = entry.getName();
                if (name == null) continue;

                try {
                    if (!entry.isDirectory()) {
                        File file = new File(targetFolderPath + File.separator + name);
                        // Each output path is checked after canonical resolution. An entry name
                        // such as "../x" that would land outside targetFolderPath stops the whole
                        // extraction with false, and files already written stay in place.
                        if (!isInsideFolder(fn, file)) return false;
                        // Parent folders are made for both backslash and slash separators. For
                        // example, "a/b/c.txt" creates the folder target/a/b before the file is
                        // opened.
                        int index = name.lastIndexOf("\\");
                        if (index != -1) {
                            File dir = new File(targetFolderPath + File.separator + name.substring(0, index));
                            if (!isInsideFolder(fn, dir)) return false;
                            dir.mkdirs();
                        }
                        int index2 = name.lastIndexOf("/");
                        if (index2 != -1) {
                            File dir = new File(targetFolderPath + File.separator + name.substring(0, index2));
                            if (!isInsideFolder(fn, dir)) return false;
                            dir.mkdirs();
                        }

                        in = zipFile.getInputStream(entry);
                        out = new FileOutputStream(file);
                        int len = -1;
                        while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
                        out.flush();
                    } else {
                        String separator = File.separator;
                        // Only a trailing File.separator is stripped before the folder path is
                        // built and checked.
                        if (name.endsWith(separator))
                            name = name.substring(0, name.length() - separator.length());
                        File dir = new File(targetFolderPath + separator + name);
                        if (!isInsideFolder(fn, dir)) return false;
                        dir.mkdirs();
                    }
                } catch (Exception e) {
                    // A failure in any one entry ends the method with false. The inner finally
                    // still closes that entry's streams, and the outer finally closes the archive.
                    return false;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                            in = null;
                        } catch (IOException e) {
                            EbLog.logError("unZip in close " + e.toString());
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                            out = null;
                        } catch (IOException e) {
                            EbLog.logError("unZip out close " + e.toString());
                        }
                    }
                }
            }
            // True means every entry was written or created and passed the containment check.
            return true;
        } catch (IOException e) {
            // Reached when the archive cannot be opened or listed. The method then falls through
            // to return false.
            EbLog.logError("unZip " + e.toString());
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    EbLog.logError("unZip zipFile close " + e.toString());
                }
            }
        }
        return false;
    }

    /**
     * Compares canonical paths, so ".." parts are resolved before the test. A separator is
     * appended to the base, so a base of /data/out accepts /data/out/a but not /data/out2. The
     * folder itself also counts as inside.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Each source becomes one flat entry named by the text after its last "/". For example,
     * "/sdcard/logs/a.txt" gives "a.txt". A path with no "/" keeps its whole string, because
     * lastIndexOf gives -1 and the substring starts at 0.
     */
    public static boolean zipFiles(String[] srcFilePaths, String targetZipFilePath) {
        if (EmptyUtils.isEmptyStrings(srcFilePaths)) return false;
        ZipOutputStream out;
        try {
            // If the target cannot be opened, false is returned before any source is read.
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(targetZipFilePath)));
        } catch (Exception e) {
            EbLog.logError("zip " + e.toString());
            return false;
        }
        boolean success = true;
        try {
            byte[] buffer = new byte[8 * KB];
            for (int i = 0; i < srcFilePaths.length; i++) {
                // A source that cannot be opened throws out of the loop to the outer catch, so
                // later sources are skipped.
                FileInputStream is = new FileInputStream(srcFilePaths[i]);
                BufferedInputStream bi = new BufferedInputStream(is, buffer.length);
                try {
                    ZipEntry entry = new ZipEntry(srcFilePaths[i].substring(srcFilePaths[i].lastIndexOf("/") + 1));
                    out.putNextEntry(entry);

                    int read = 0;
                    while ((read = bi.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    // A failure within one file, such as a duplicate entry name that
                    // ZipOutputStream rejects, sets the result to false, but the loop moves on to
                    // the next source.
                    success = false;
                    e.printStackTrace();
                } finally {
                    try {
                        bi.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        } finally {
            try {
                // Closing finishes the archive, so a failed close also makes the result false.
                out.close();
            } catch (Exception e) {
                success = false;
            }
        }
        return success;
    }

    public boolean ensureParentDirectory(String filePath) {
        if (!EmptyUtils.isEmptyString(filePath)) {
            // The parent is the path before the last separator, e.g. "logs/day/a.txt" gives
            // "logs/day"; a name without a parent needs no folder.
            File file = new File(filePath).getParentFile();
            // Returns true when there is no parent, when the parent already exists, or when mkdirs
            // creates it. Returns false for an empty path or when creation fails.
            if (file == null || file.exists() || file.mkdirs()) return true;
        }
        return false;
    }

    /**
     * Moves the tree by renaming each file into destDir and recursing into each subfolder as
     * destDir/name. The results of the single moves are not checked, but the final delete of
     * srcDir succeeds only if srcDir ended up empty, so the return value reports whether
     * everything left it.
     */
    public boolean moveDirectory2(String srcDir, String destDir) {
        try {
            boolean success = true;
            File dir = new File(srcDir);
            if (!dir.exists() || !dir.isDirectory()) return false;

            File outputDirFile = new File(destDir);
            if (!outputDirFile.exists()) if (!outputDirFile.mkdirs()) return false;

            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        moveFile2(file.getAbsolutePath(), outputDirFile.getAbsolutePath());
                    } else if (file.isDirectory()) {
                        moveDirectory2(file.getAbsolutePath(), outputDirFile.getAbsolutePath() + File.separator + file.getName());
                    }
                }
            }
            success = dir.delete();
            return success;
        } catch (Exception e) {
            EbLog.logError("moveDirectory() " + e.toString());
        }
        return false;
    }

    /**
     * Keeps the file name: moving "/a/b.txt" into "/c" targets "/c/b.txt". Returns false unless
     * the source is a regular file; otherwise the result is whatever File.renameTo returns.
     */
    public boolean moveFile2(String srcFilePath, String destDir) {
        try {
            File file = new File(srcFilePath);
            if (file.exists() && file.isFile()) {
                File outputFilePath = new File(destDir);
                if (!outputFilePath.exists()) if (!outputFilePath.mkdirs()) return false;
                return file.renameTo(new File(destDir + File.separator + file.getName()));
            }
        } catch (Exception e) {
            EbLog.logInfo("moveFile() " + e.toString());
        }
        return false;
    }

    public String readFile(String filePath) {
        // Always decodes as UTF-8, whatever getFileEncoding would report for the file.
        return readFileWithEncoding(filePath, ENCODING_UTF8);
    }

    public String readFileWithEncoding(String filePath, String encoding) {
        FileInputStream is = null;
        BufferedReader bufferedReader;
        try {
            File file = findReadableFile(filePath);
            // Null covers a missing or unreadable path, an unknown encoding name and read errors,
            // so null stays distinct from the "" returned for an empty file.
            if (file == null) return null;
            is = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(is, encoding);
            bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops "\n", "\r" or "\r\n", and a "\n" is appended after each line. Line
            // endings therefore come back as "\n", and the text ends with "\n" even if the file
            // did not.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            bufferedReader.close();
            isr.close();
            return sb.toString();
        } catch (Exception e) {
            EbLog.logError("read() " + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    EbLog.logError("read()" + e.toString());
                }
            }
        }
        return null;
    }

    /**
     * Return codes of writeFileAtomic and appendFile: MODE_NONE means the data was written, and
     * MODE_REPLACE means it was not.
     */
    public static final int MODE_NONE = 0x0;
    public static final int MODE_REPLACE = 0x1;
    public static final int MODE_APPEND = 0x1 << 1;

    public int writeFileAtomic(String data, String filePath) {
        if (data != null && !EmptyUtils.isEmptyString(filePath)) {
            FileOutputStream writer = null;
            try {
                if (!ensureParentDirectory(filePath)) {
                    return MODE_REPLACE;
                }
                // 先写入临时文件,再重命名为目标文件
                File f1 = new File(filePath + "." + UUID.randomUUID().toString());
                if (f1.exists() && !f1.delete()) {
                    return MODE_REPLACE;
                }
                if (!f1.createNewFile()) {
                    return MODE_REPLACE;
                }
                writer = new FileOutputStream(f1, true);
                // The bytes come from the platform default charset.
                writer.write(data.getBytes());
                File f2 = new File(filePath);
                // The existing target is deleted first because File.renameTo's behaviour with an
                // existing destination is platform-dependent.
                if (f2.exists() && !f2.delete()) {
                    return MODE_REPLACE;
                }
                boolean result = f1.renameTo(f2);
                return result ? MODE_NONE : MODE_REPLACE;
            } catch (Exception e) {
                EbLog.logError("write() " + e.toString());
            } finally {
                if (writer != null) {
                    try {
                        writer.flush();
                        writer.close();
                    } catch (Exception e) {
                        EbLog.logError("write() " + e.toString());
                    }
                }
            }
        }
        return MODE_REPLACE;
    }

    public int appendFile(String data, String filePath) {
        if (data != null && !EmptyUtils.isEmptyString(filePath)) {
            if (!ensureParentDirectory(filePath)) {
                return MODE_REPLACE;
            }
            FileOutputStream fos = null;
            try {
                File file = new File(filePath);
                // The file is created when missing. An existing file is opened in append mode, so
                // the data lands after its current content.
                if (!file.exists() && !file.createNewFile()) {
                    return MODE_REPLACE;
                }
                fos = new FileOutputStream(file, true);
                // The bytes come from the platform default charset. MODE_NONE is returned before
                // the finally flushes and closes the stream.
                fos.write(data.getBytes());
                return MODE_NONE;
            } catch (Exception e) {
                EbLog.logError("FileUtil write(String) error: " + e.toString());
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        EbLog.logError("writeAppend(fos)=" + e.toString());
                    }
                }
            }
        }
        return MODE_REPLACE;
    }

}
