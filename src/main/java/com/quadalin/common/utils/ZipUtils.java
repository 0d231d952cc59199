/*
 * Extracts a zip archive into a directory, then walks the extracted tree to fill a
 * TemplateZipEntity with the paths of recognised resource files. UnZipFolder does the extraction
 * and passes the output directory to the recursive getFile. getFile picks files by substrings of
 * their names, so it only sees what extraction wrote and must run after it.
 */
package com.quadalin.common.utils;

import com.quadalin.kpoint.entity.TemplateZipEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 模板压缩包解压
 */
public class ZipUtils {

    /**
     * 解压到 outPathString，并按文件名找出模板的各个资源（规则同 DemonstrationFragment.getFile）
     */
    public static TemplateZipEntity UnZipFolder(String zipFileString, String outPathString) throws Exception {
        File outDir = new File(outPathString);
        outDir.mkdirs();
        // The trailing separator makes the prefix test below match only paths inside the
        // directory, so a sibling such as "out2" does not pass as inside "out".
        String outCanonical = outDir.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(outDir, entry.getName());
                // Entries whose resolved path lands outside the output directory, for example
                // names containing "../", are skipped and not written.
                if (!file.getCanonicalPath().startsWith(outCanonical)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive need not list directory
                // entries before the files in them.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry.
                    while ((len = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
        TemplateZipEntity zip = new TemplateZipEntity();
        getFile(outDir, zip);
        return zip;
    }

    /**
     * 名称含 "_" 的文件跳过，子目录递归查找
     */
    private static void getFile(File dir, TemplateZipEntity zip) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                String name = f.getName();
                if (!name.contains("_")) {
                    // The first matching substring decides, so a name containing both "music" and
                    // "config" sets only music; a later match for the same field overwrites an
                    // earlier one.
                    if (name.contains("music")) {
                        zip.music = f.getPath();
                    } else if (name.contains("mvColor")) {
                        zip.mvColor = f.getPath();
                    } else if (name.contains("mvMask")) {
                        zip.mvMask = f.getPath();
                    } else if (name.contains("config")) {
                        zip.config = f.getPath();
                    } else if (name.contains("bgVideo")) {
                        zip.bgVideo = f.getPath();
                    }
                }
            } else if (f.isDirectory()) {
                getFile(f, zip);
            }
        }
    }
}
