/*
 * Stores byte arrays and Java-serialized objects as files in one directory, one file per key,
 * named by the key's hash code. Instances are shared through a static map keyed by absolute
 * directory path plus process id, and each wraps a DiskCache that keeps running totals of bytes
 * and files and a last-use time per file. A write deletes the key's old file, writes the new one,
 * then admits it, evicting the least recently used files until the count and size limits hold.
 * Expiring entries carry a text header of write time and lifetime, which reads check and strip; a
 * read that finds an expired entry deletes it.
 */
package com.quaviro.heihei.cache;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/*
 * Disk cache of bytes and serializable objects, with optional per-entry expiry.
 */
public class DataCache {

    /**
     * Maps absolute directory path plus "_" and the process id to its cache, so repeated calls for
     * the same directory in one process return the same object.
     */
    private static Map<String, DataCache> instances = new HashMap<String, DataCache>();
    private DiskCache store;

    public static DataCache getInstance(Context ctx) {
        // Uses a subfolder named "ACache" inside the app's cache directory, with the limits chosen
        // by getInstanceNamed.
        return getInstanceNamed(ctx, "ACache");
    }

    public static DataCache getInstanceNamed(final Context ctx, final String name) {
        // 50 * 1000 * 1000 is 50,000,000 bytes, and Integer.MAX_VALUE leaves the file count
        // effectively unlimited.
        return getInstanceForDir(new File(ctx.getCacheDir(), name), 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    public static DataCache getInstanceForDir(final File dir, final long maxSize, final int maxCount) {
        // The first call for a directory fixes its limits; later calls with other maxSize or
        // maxCount get the existing instance unchanged.
        DataCache manager = instances.get(dir.getAbsoluteFile() + getProcessSuffix());
        if (manager == null) {
            manager = new DataCache(dir, maxSize, maxCount);
            instances.put(dir.getAbsolutePath() + getProcessSuffix(), manager);
        }
        return manager;
    }

    private static String getProcessSuffix() {
        // Adding the pid gives each process its own instance, with its own counters, for the same
        // directory.
        int myPid = android.os.Process.myPid();
        return "_" + myPid;
    }

    private DataCache(final File dir, final long maxSize, final int maxCount) {
        // A directory that is absent and cannot be created makes every getInstance call throw
        // RuntimeException.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + dir.getAbsolutePath());
        }
        // DiskCache counts the existing files on a background thread, so its totals start at zero
        // and are filled in later.
        this.store = new DiskCache(dir, maxSize, maxCount);

    }

    /**
     * Writes the bytes to the key's file, replacing any earlier value, which stops being counted.
     * admitFile runs in finally, so the file is counted and may trigger eviction even when the
     * write failed.
     */
    public void putBytes(final String key, final byte[] value) {
        // Removing first subtracts the old file's size and count, so admitFile below can add the
        // new file without counting the key twice.
        this.store.removeKey(key);
        File file = this.store.fileForKey(key);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            this.store.admitFile(file);
        }
    }

    /**
     * Prefixes a header holding the current time and the lifetime in seconds. getBytes uses it to
     * drop the entry once it has expired.
     */
    public void putBytesWithExpiry(final String key, final byte[] value, final int seconds) {
        this.putBytes(key, CacheEntryCodec.addHeader(seconds, value));
    }

    /**
     * Returns null when the file is missing, when the entry has expired, or when any exception
     * occurs; an entry written without a header is returned whole and never expires.
     */
    public byte[] getBytes(final String key) {
        RandomAccessFile RAFile = null;
        boolean removeFile = false;
        try {
            // touch stamps the file and tracking map with the current time when the file exists.
            File file = this.store.touch(key);
            if (!file.exists()) {
                return null;
            }
            RAFile = new RandomAccessFile(file, "r");
            // The whole file is read into memory, with its length cast to int for the array size.
            byte[] bArray = new byte[(int) RAFile.length()];
            RAFile.read(bArray);
            if (!CacheEntryCodec.isExpired(bArray)) {
                return CacheEntryCodec.stripHeader(bArray);
            } else {
                removeFile = true;
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (RAFile != null) {
                try {
                    RAFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The expired entry is deleted only after the file handle is closed, through remove,
            // so the counters drop as well.
            if (removeFile)
                remove(key);
        }
        return null;
    }

    public void putObject(final String key, final Serializable value) {
        // -1 means no expiry: putObjectWithExpiry then stores the bytes without a header.
        this.putObjectWithExpiry(key, value, -1);
    }

    public void putObjectWithExpiry(final String key, final Serializable value, final int seconds) {

        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Java serialization: value and everything it references must be serializable,
            // otherwise the exception is printed and nothing is stored.
            oos = new ObjectOutputStream(baos);
            // 欲写入的数据
            oos.writeObject(value);
            byte[] data = baos.toByteArray();
            if (seconds != -1) {
                this.putBytesWithExpiry(key, data, seconds);
            } else {
                this.putBytes(key, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns null for a missing, expired or undeserializable entry; callers cast the result to
     * the type they stored.
     */
    public Object getObject(final String key) {
        Object object = null;
        byte[] data = getBytes(key);
        if (data != null) {
            ByteArrayInputStream bais = null;
            ObjectInputStream ois = null;
            try {
                bais = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bais);
                object = ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null)
                        bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (ois != null)
                        ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    public boolean remove(final String key) {
        return this.store.removeKey(key);
    }

    public void clear() {
        this.store.clear();
    }

    /* 改变数据的临时属性+时间 */
    private static class CacheEntryCodec {

        /**
         * Example: header "1000000000000-60 " gives time 1000000000000 ms and lifetime 60 s, so
         * the entry is expired once currentTimeMillis exceeds 1000000060000. Data without a header
         * is never expired.
         */
        private static boolean isExpired(byte[] data) {
            String[] pieces = CacheEntryCodec.parseHeader(data);
            if (pieces != null && pieces.length == 2) {
                String timestamp = pieces[0];
                // Leading zeros from the padded timestamp are removed before parsing.
                while (timestamp.startsWith("0")) {
                    timestamp = timestamp.substring(1, timestamp.length());
                }
                long time = Long.valueOf(timestamp);
                long expiry = Long.valueOf(pieces[1]);
                if (System.currentTimeMillis() > (time + expiry * 1000)) {
                    return true;
                }
            }
            return false;
        }

        private static byte[] addHeader(int expiryInSeconds, byte[] data) {
            String header = CacheEntryCodec.buildTimestampHeader(expiryInSeconds);
            // The header holds only ASCII digits, '-' and a space, so its byte length equals its
            // character count.
            byte[] headerBytes = header.getBytes();

            byte[] returnBytes = new byte[headerBytes.length + data.length];

            System.arraycopy(headerBytes, 0, returnBytes, 0, headerBytes.length);
            System.arraycopy(data, 0, returnBytes, headerBytes.length, data.length);

            return returnBytes;
        }

        /**
         * Drops everything up to and including the first space; data without a header is returned
         * as the same array.
         */
        private static byte[] stripHeader(byte[] data) {
            // return only the data substring after the header
            byte[] strippedData = data;
            if (CacheEntryCodec.hasHeader(data)) {
                int indexOfEndOfHeader = CacheEntryCodec.indexOfByte(data, ' ');
                // subrange should be endOfHeader+1 to end of array
                strippedData = CacheEntryCodec.copyRange(data, indexOfEndOfHeader + 1, data.length);
            }
            return strippedData;
        }

        private static boolean hasHeader(byte[] data) {
            // if it contains the header:
            // 13-digit millisecond timestamp, '-', expiry in seconds, then a space
            boolean hasHeader = false;
            // Example: "0001234567890-60 payload" has '-' at index 13 and its first space at 16,
            // so it counts as having a header.
            if (data != null && data.length > 15 && data[13] == '-') {
                int indexOfEndOfHeader = CacheEntryCodec.indexOfByte(data, ' ');
                // A space index above 14 means at least one expiry digit lies between '-' and the
                // space.
                hasHeader = indexOfEndOfHeader > 14;
            }
            return hasHeader;
        }

        /**
         * Returns {13-character timestamp, expiry digits}, or null when hasHeader rejects the
         * data.
         */
        private static String[] parseHeader(byte[] data) {

            String[] pieces = null;

            if (CacheEntryCodec.hasHeader(data)) {
                int indexOfEndOfHeader = CacheEntryCodec.indexOfByte(data, ' ');
                byte[] timestampBytes = CacheEntryCodec.copyRange(data, 0, 13);
                // The expiry runs from index 14, just after '-', up to the space, which is
                // excluded.
                byte[] expiryBytes = CacheEntryCodec.copyRange(data, 13 + 1, indexOfEndOfHeader);

                String timestamp = new String(timestampBytes);
                String expiry = new String(expiryBytes);

                pieces = new String[] {timestamp, expiry};
            }

            return pieces;
        }

        /**
         * Returns the index of the first byte equal to the character, or -1; comparing byte to
         * char matches here only for ASCII characters.
         */
        private static int indexOfByte(byte[] data, char character) {
            int indexOfEndOfHeader = -1;
            for (int i = 0; i < data.length; i++) {
                if (data[i] == character) {
                    indexOfEndOfHeader = i;
                    break;
                }
            }
            return indexOfEndOfHeader;
        }

        /**
         * Throws when end is before start. If end lies past the array, only the available bytes
         * are copied and the rest of the result stays zero.
         */
        private static byte[] copyRange(byte[] from, int start, int end) {
            if (end - start < 0) {
                throw new IllegalArgumentException(start + " > " + end);
            }
            byte[] result = new byte[end - start];
            System.arraycopy(from, start, result, 0, Math.min(from.length - start, end - start));
            return result;
        }

        private static String buildTimestampHeader(int expiryInSeconds) {
            String time = "" + System.currentTimeMillis();
            // Padding to 13 digits keeps '-' at index 13, the fixed offset that hasHeader and
            // parseHeader rely on.
            while (time.length() < 13) {
                time = "0" + time;
            }
            // Example result for 60 seconds: "1000000000000-60 ".
            return time + "-" + expiryInSeconds + " ";
        }
    }

    /*------------------------------ Standalone File Cache ------------------------------*/

    public class DiskCache {

        /**
         * Last-use time in ms per tracked file; the smallest value picks the next file to evict.
         */
        private final Map<File, Long> lastModifiedTimes = Collections.synchronizedMap(new HashMap<File, Long>());
        protected File cacheDir;

        /**
         * Running totals adjusted by admitFile, removeKey and evictOldest and overwritten by the
         * startup scan.
         */
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;

        private final long maxSize;
        private final int maxCount;

        private DiskCache(File cacheDir, final long maxSize, final int maxCount) {
            this.cacheDir = cacheDir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            // The scan runs asynchronously, so writes made before it finishes count from zero and
            // the scan then replaces the totals with set().
            calculateCacheSizeAndCacheCount();
        }

        /**
         * 计算cacheSize和cacheCount
         */
        private void calculateCacheSizeAndCacheCount() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sums file lengths and records each file's modification time as its initial
                    // last use.
                    int size = 0;
                    int count = 0;
                    File[] cachedFiles = cacheDir.listFiles();
                    if (cachedFiles != null) {
                        for (File cachedFile : cachedFiles) {
                            size += fileSize(cachedFile);
                            count += 1;
                            lastModifiedTimes.put(cachedFile, cachedFile.lastModified());
                        }
                        totalSize.set(size);
                        fileCount.set(count);
                    }
                }
            }).start();
        }

        /**
         * 将文件添加到缓存里面
         *
         * @param file
         */
        private void admitFile(File file) {
            // Count limit first: evicts the oldest file until one more fits. Example: maxCount 3
            // and count 3 gives 4 > 3, so one eviction makes count 2, then 3 passes and fileCount
            // ends at 3.
            int count = fileCount.get();
            while (++count > maxCount) {
                long size = evictOldest();
                totalSize.addAndGet(-size);
                count = fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);

            // The new file has already been written, so its real length is known; it is not yet in
            // the map, so evictOldest cannot pick it.
            long size = fileSize(file);
            long currentSize = totalSize.get();
            // Size limit next. Example: maxSize 100, total 90 and a new file of 20 evict files
            // until total + 20 is at most 100.
            while (currentSize + size > maxSize) {
                currentSize = totalSize.addAndGet(-evictOldest());
            }
            totalSize.addAndGet(size);
            Long now = System.currentTimeMillis();
            // The file's modification time and the map get the same value, so a later startup scan
            // restores the same order.
            file.setLastModified(now);
            lastModifiedTimes.put(file, now);
        }

        /**
         * Updates the file's use time so reads count as recent use for eviction. A missing file is
         * not tracked.
         */
        private File touch(String key) {
            File file = fileForKey(key);
            Long now = System.currentTimeMillis();
            if (file.setLastModified(now)) {
                lastModifiedTimes.put(file, now);
            }
            return file;
        }

        private File fileForKey(String key) {
            // The file name is the decimal String.hashCode of the key, so keys with equal hash
            // codes map to the same file.
            return new File(cacheDir, "" + key.hashCode());
        }

        /**
         * Returns false when no file was deleted, leaving the counters unchanged.
         */
        private boolean removeKey(String key) {
            // A deleted file leaves the map and the counters.
            File file = fileForKey(key);
            // The size is read before deleting, since File.length returns 0 for a file that no
            // longer exists.
            long size = fileSize(file);
            boolean deleted = file.delete();
            if (deleted) {
                lastModifiedTimes.remove(file);
                totalSize.addAndGet(-size);
                fileCount.addAndGet(-1);
            }
            return deleted;
        }

        /**
         * Deletes every cached file and resets the tracked size.
         */
        private void clear() {
            lastModifiedTimes.clear();
            totalSize.set(0);
            File[] cachedFiles = cacheDir.listFiles();
            if (cachedFiles != null) {
                for (File file : cachedFiles) {
                    file.delete();
                }
            }
        }

        /**
         * Finds the entry with the smallest time by linear scan, deletes its file and returns the
         * bytes freed, or 0 when nothing is tracked; callers adjust totalSize and fileCount.
         */
        private long evictOldest() {
            long evictSize = 0;
            File oldestFile = null;
            Set<Map.Entry<File, Long>> lastModifiedEntries;
            if (lastModifiedTimes.isEmpty()) {
                return 0;
            }
            lastModifiedEntries = lastModifiedTimes.entrySet();
            Long timestamp = null;
            // Iterating a Collections.synchronizedMap view requires holding the map's own lock.
            synchronized (lastModifiedTimes) {
                for (Map.Entry<File, Long> entry : lastModifiedEntries) {
                    if (oldestFile == null) {
                        oldestFile = entry.getKey();
                        timestamp = entry.getValue();
                    } else {
                        Long newTimestamp = entry.getValue();
                        if (newTimestamp < timestamp) {
                            oldestFile = entry.getKey();
                            timestamp = newTimestamp;
                        }
                    }
                }
            }

            // Size is read before the delete for the same reason as in removeKey.
            evictSize = DiskCache.this.fileSize(oldestFile);
            boolean delete = oldestFile.delete();
            // The map entry is dropped once the file is gone.
            if (delete || !oldestFile.exists()) {
                lastModifiedTimes.remove(oldestFile);
            }

            return evictSize;
        }

        private long fileSize(File file) {
            return file.length();
        }
    }
}
