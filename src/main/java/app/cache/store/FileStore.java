/*
 * Reads and writes cache files on disk with Okio and records a side entry for each saved file.
 * Each writer writes to a temporary sibling file and renames it over the target, so the target
 * changes only after the write has finished. writeText can encrypt with AesCrypto, and
 * readDecodedText decrypts with the same key. The two Record methods write the data file first and
 * only then call saveEntry, which stores that file's modification time together with the given
 * Last-Modified value and etag or charset, through CacheHeaders, at the path plus ".1". Errors are
 * caught, printed and turned into a null or false result.
 */
package app.cache.store;

import app.cache.header.CacheHeaders;
import app.http.request.CacheInfo;
import app.util3.AesCrypto;
import app.util3.EmptyUtils;
import app.util3.PathUtils;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

public class FileStore {

    /**
     * Creates the directory part of path when it is missing. path must contain File.separator, or
     * substring(0, -1) throws; each caller's try block turns that into a false result.
     */
    private static boolean ensureParentDir(String path) {
        File file = new File(path.substring(0, path.lastIndexOf(File.separator)));
        return file.exists() || (file.mkdirs());
    }

    private static File getExistingFile(String path) {
        try {
            if (!EmptyUtils.isEmptyString(path)) {
                File file = new File(path);
                if (file.exists() && file.canRead()) {
                    return file;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Modification time in milliseconds, or 0 when the file is missing or unreadable; saveEntry
     * records 0 as an empty timestamp.
     */
    private static long getLastModified(String path) {
        File file = getExistingFile(path);
        return (file != null) ? file.lastModified() : 0;
    }

    public static String readText(String path) {
        return readDecodedText(path, null, null);
    }

    public static String readTextWithCharset(String path, String charset) {
        return readDecodedText(path, charset, null);
    }

    /**
     * Decodes the whole file with charset, or PathUtils.DEFAULT_CHARSET when it is empty. When key
     * is non-empty, the text and the original charset argument, which may be null, go to
     * AesCrypto. Returns null for an empty path, a missing or unreadable file, or any exception;
     * the source is closed in every case.
     */
    public static String readDecodedText(String path, String charset, String key) {
        if (EmptyUtils.isEmptyString(path)) {
            return null;
        }
        BufferedSource input = null;
        try {
            File file = new File(path);
            if (!file.exists() || !file.canRead()) {
                return null;
            }
            input = Okio.buffer(Okio.source(file));
            Charset cs = Charset.forName(EmptyUtils.isEmptyString(charset) ? PathUtils.DEFAULT_CHARSET : charset);
            String text = input.readString(cs);
            if (!EmptyUtils.isEmptyString(key)) {
                AesCrypto ac = new AesCrypto(key);
                text = ac.decryptWithCharset(text, charset);
            }
            return text;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(input);
        }
        return null;
    }

    public static byte[] readBytes(String path) {
        if (EmptyUtils.isEmptyString(path)) {
            return null;
        }
        BufferedSource input = null;
        try {
            // There is no existence check here: a missing file makes Okio.source throw, which is
            // caught and gives null.
            File file = new File(path);
            input = Okio.buffer(Okio.source(file));
            byte[] values = input.readByteArray();
            return values;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(input);
        }
        return null;
    }

    /**
     * Reads the entire file into memory and wraps the bytes, so the returned stream does not hold
     * the file open; an empty file gives null.
     */
    public static InputStream openStream(String path) {
        if (EmptyUtils.isEmptyString(path)) {
            return null;
        }
        BufferedSource input = null;
        try {
            File file = new File(path);
            input = Okio.buffer(Okio.source(file));
            byte[] bytes = input.readByteArray();
            if (!EmptyUtils.isEmptyBytes(bytes)) {
                InputStream inputStream = new ByteArrayInputStream(bytes);
                return inputStream;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(input);
        }
        return null;
    }

    public static boolean saveText(String path, String content) {
        return saveTextWithCharset(path, content, null);
    }

    /**
     * The third argument is the encryption key; the charset is always PathUtils.DEFAULT_CHARSET.
     */
    public static boolean saveTextWithCharset(String path, String content, String key) {
        return writeText(path, content, PathUtils.DEFAULT_CHARSET, key);
    }

    // Writes to a temporary file first, then renames it over the target.
    private static boolean writeText(String path, String content, String charset, String key) {
        // A null content is refused, but empty content is written.
        if (EmptyUtils.isEmptyString(path) || content == null) {
            return false;
        }
        BufferedSink output = null;
        try {
            if (!ensureParentDir(path)) {
                return false;
            }
            // The temporary name is path plus ".hf", and the method returns whatever renameTo
            // reports.
            File file = new File(path + ".hf");
            output = Okio.buffer(Okio.sink(file));
            String text = content;
            if (!EmptyUtils.isEmptyString(key)) {
                AesCrypto ac = new AesCrypto(key);
                // Encryption happens before encoding, so reading back needs the same charset and
                // then the same key, which is the order readDecodedText uses.
                text = ac.encryptWithCharset(text, charset);
            }
            output.writeString(text, Charset.forName(EmptyUtils.isEmptyString(charset) ? PathUtils.DEFAULT_CHARSET : charset));
            output.flush();
            File df = new File(path);
            return file.renameTo(df);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(output);
        }
        return false;
    }

    public static boolean saveBytes(String path, byte[] bytes) {
        if (EmptyUtils.isEmptyString(path) || EmptyUtils.isEmptyBytes(bytes)) {
            return false;
        }
        BufferedSink output = null;
        try {
            if (!ensureParentDir(path)) {
                return false;
            }
            File file = new File(path + ".hf");
            output = Okio.buffer(Okio.sink(file));
            output.write(bytes);
            output.flush();
            // Compares the temporary file's length with the byte count after flushing; a short
            // write returns false before the rename, leaving the target untouched.
            long limit = file.length();
            if (bytes.length != limit) {
                return false;
            }
            File df = new File(path);
            return file.renameTo(df);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(output);
        }
        return false;
    }

    /**
     * Builds the entry at path plus ".1" via backupName. It must run after the data file at path
     * is written, because the stored timestamp is that file's modification time: 12345 ms is
     * stored as "12345", and a missing file gives an empty field.
     */
    private static boolean saveEntry(String path, String lastModified, String etag) {
        boolean saveSuccess = false;
        if (!EmptyUtils.isEmptyString(path)) {
            CacheHeaders ch = new CacheHeaders();
            CacheInfo css = new CacheInfo();
            css.url = ch.backupName(path);
            css.etag = etag;
            css.lastModified = lastModified;
            long timestamp = getLastModified(path);
            css.timestamp = "" + (timestamp > 0 ? String.valueOf(timestamp) : "");
            saveSuccess = ch.saveEntry(css);
        }
        return saveSuccess;
    }

    /**
     * The entry is written only when the data write succeeded, and the result is true only when
     * both writes succeeded.
     */
    public static boolean saveStreamAndRecord(String path, InputStream is, String lastModified, String etag) {
        boolean saveSuccess = false;
        if (!EmptyUtils.isEmptyString(path)) {
            saveSuccess = writeStreamAtomic(path, is);
            if (saveSuccess) {
                saveSuccess = saveEntry(path, lastModified, etag);
            }
        }
        return saveSuccess;
    }

    /**
     * charset both encodes the text and is stored as the entry's third field, so getEntryField
     * with CHARSET returns it later; a null charset encodes with PathUtils.DEFAULT_CHARSET, and
     * CacheHeaders stores that same default.
     */
    public static boolean saveTextAndRecord(String path, String entity, String lastModified, String charset) {
        boolean saveSuccess = false;
        if (!EmptyUtils.isEmptyString(path)) {
            saveSuccess = FileStore.writeText(path, entity, charset, null);
            if (saveSuccess) {
                saveSuccess = saveEntry(path, lastModified, charset);
            }
        }
        return saveSuccess;
    }

    // Copies the stream into a time-stamped temporary file, then renames it over the target.
    private static boolean writeStreamAtomic(String path, InputStream is) {
        // Once these checks pass, the caller's stream is consumed and closed in the finally block,
        // whether or not the copy succeeds.
        if (EmptyUtils.isEmptyString(path) || is == null) {
            return false;
        }
        BufferedSource input = null;
        Sink output = null;
        try {
            if (!ensureParentDir(path)) {
                return false;
            }
            // The temporary name carries the current time in milliseconds, for example
            // "data.bin.12345", rather than the ".hf" suffix the other writers use.
            File file = new File(path + "." + System.currentTimeMillis());
            input = Okio.buffer(Okio.source(is));
            output = Okio.sink(file);
            input.readAll(output);
            File df = new File(path);
            return file.renameTo(df);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            closeQuietly(input);
            closeQuietly(output);

        }
        return false;
    }

    /**
     * Skips null and prints any close failure, so cleanup in finally blocks does not throw.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
