// Stand-in for the host's resource IO: files under one workspace folder (system property host.workspace, default ./workspace).
package com.fr.io.utils;

import com.fr.io.repository.FineFileEntry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class ResourceIOUtils {

    public static String getRealPath(String path) {
        return new File(System.getProperty("host.workspace", "./workspace"), path).getAbsolutePath();
    }

    /**
     * A missing folder lists as empty; entries are sorted by name.
     */
    public static FineFileEntry[] listEntry(String dir) {
        File[] files = file(dir).listFiles();
        if (files == null) {
            return new FineFileEntry[0];
        }
        Arrays.sort(files);
        FineFileEntry[] entries = new FineFileEntry[files.length];
        for (int i = 0; i < files.length; i++) {
            entries[i] = new FineFileEntry(files[i].getName(), files[i].length(), files[i].isDirectory());
        }
        return entries;
    }

    public static String[] list(String dir) {
        return file(dir).list();
    }

    public static boolean exist(String path) {
        return file(path).exists();
    }

    public static boolean isDirectory(String path) {
        return file(path).isDirectory();
    }

    public static long getLength(String path) {
        return file(path).length();
    }

    /**
     * Null when the file is missing; the caller closes the stream.
     */
    public static InputStream read(String path) {
        File file = file(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Creates the parent folders; the stream is left open for the caller to close.
     */
    public static void write(String path, InputStream in) {
        File file = file(path);
        try {
            Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void write(String path, String text) {
        write(path, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static File file(String path) {
        return new File(getRealPath(path));
    }
}
