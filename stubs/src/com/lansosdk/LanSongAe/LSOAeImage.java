// Stand-in for the LanSong video SDK (not served): an image asset of an AE json ("assets" entry
// with id, w, h, u, p).
package com.lansosdk.LanSongAe;

public class LSOAeImage {
    private final int width;
    private final int height;
    private final String id;
    private final String fileName;
    private final String dirName;

    public LSOAeImage(int width, int height, String id, String fileName, String dirName) {
        this.width = width;
        this.height = height;
        this.id = id;
        this.fileName = fileName;
        this.dirName = dirName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "image id:" + id + " " + width + "x" + height + " file:" + dirName + fileName;
    }
}
