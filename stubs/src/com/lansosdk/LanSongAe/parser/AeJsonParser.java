// Stand-in for the LanSong video SDK (not served): reads an AE (bodymovin) json. Top level w, h,
// fr, ip, op; "assets" with image assets (id, w, h, u, p) and pre-compositions (id, layers);
// "layers" and the pre-composition layers, of which image layers (ty 2, refId) and text layers (ty
// 5, t.d.k[].s.t) are kept. Everything else is skipped.
package com.lansosdk.LanSongAe.parser;

import android.util.JsonReader;
import android.util.JsonToken;

import com.lansosdk.LanSongAe.AeComposition;
import com.lansosdk.LanSongAe.LSOAeImage;
import com.lansosdk.LanSongAe.LSOAeImageLayer;
import com.lansosdk.LanSongAe.LSOAeTextLayerInfo;
import com.lansosdk.LanSongAe.model.AeTextItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AeJsonParser {

    private static class JsonLayer {
        int type = -1;
        long index;
        String name;
        String refId;
        float inFrame;
        float outFrame;
        List<AeTextItem> texts;
    }

    public static AeComposition parse(JsonReader reader) throws IOException {
        int width = 0, height = 0;
        float frameRate = 0, inFrame = 0, outFrame = 0;
        Map<String, LSOAeImage> images = new LinkedHashMap<>();
        Map<String, int[]> imageSizes = new LinkedHashMap<>();
        List<JsonLayer> layers = new ArrayList<>();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("w".equals(name)) {
                width = (int) reader.nextDouble();
            } else if ("h".equals(name)) {
                height = (int) reader.nextDouble();
            } else if ("fr".equals(name)) {
                frameRate = (float) reader.nextDouble();
            } else if ("ip".equals(name)) {
                inFrame = (float) reader.nextDouble();
            } else if ("op".equals(name)) {
                outFrame = (float) reader.nextDouble();
            } else if ("assets".equals(name) && reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) {
                    readAsset(reader, images, imageSizes, layers);
                }
                reader.endArray();
            } else if ("layers".equals(name) && reader.peek() == JsonToken.BEGIN_ARRAY) {
                readLayers(reader, layers);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        ArrayList<LSOAeImageLayer> imageLayers = new ArrayList<>();
        ArrayList<LSOAeTextLayerInfo> textLayers = new ArrayList<>();
        List<AeTextItem> textItems = new ArrayList<>();
        for (JsonLayer layer : layers) {
            if (layer.type == 2 && layer.refId != null && imageSizes.containsKey(layer.refId)) {
                int[] size = imageSizes.get(layer.refId);
                long startUs = frameRate > 0 ? (long) (layer.inFrame * 1000000L / frameRate) : 0;
                imageLayers.add(new LSOAeImageLayer(layer.index, layer.name, size[0], size[1], layer.refId,
                        layer.inFrame, layer.outFrame, startUs, frameRate));
            } else if (layer.type == 5) {
                textLayers.add(new LSOAeTextLayerInfo(layer.name, layer.texts));
                if (layer.texts != null) {
                    textItems.addAll(layer.texts);
                }
            }
        }
        return new AeComposition(width, height, frameRate, inFrame, outFrame, images, imageLayers, textLayers, textItems);
    }

    private static void readAsset(JsonReader reader, Map<String, LSOAeImage> images,
                                  Map<String, int[]> imageSizes, List<JsonLayer> layers) throws IOException {
        String id = null, dir = "", file = null;
        int w = 0, h = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("id".equals(name)) {
                id = reader.nextString();
            } else if ("w".equals(name)) {
                w = (int) reader.nextDouble();
            } else if ("h".equals(name)) {
                h = (int) reader.nextDouble();
            } else if ("u".equals(name)) {
                dir = reader.nextString();
            } else if ("p".equals(name)) {
                file = reader.nextString();
            } else if ("layers".equals(name) && reader.peek() == JsonToken.BEGIN_ARRAY) {
                readLayers(reader, layers);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        if (id != null && file != null) {
            images.put(id, new LSOAeImage(w, h, id, file, dir));
            imageSizes.put(id, new int[]{w, h});
        }
    }

    private static void readLayers(JsonReader reader, List<JsonLayer> layers) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            JsonLayer layer = new JsonLayer();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("ty".equals(name)) {
                    layer.type = (int) reader.nextDouble();
                } else if ("ind".equals(name)) {
                    layer.index = (long) reader.nextDouble();
                } else if ("nm".equals(name)) {
                    layer.name = reader.nextString();
                } else if ("refId".equals(name)) {
                    layer.refId = reader.nextString();
                } else if ("ip".equals(name)) {
                    layer.inFrame = (float) reader.nextDouble();
                } else if ("op".equals(name)) {
                    layer.outFrame = (float) reader.nextDouble();
                } else if ("t".equals(name) && reader.peek() == JsonToken.BEGIN_OBJECT) {
                    layer.texts = readTexts(reader);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            layers.add(layer);
        }
        reader.endArray();
    }

    /** A text layer's "t": the texts are d.k[].s.t. */
    private static List<AeTextItem> readTexts(JsonReader reader) throws IOException {
        List<AeTextItem> texts = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            if ("d".equals(reader.nextName()) && reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();
                while (reader.hasNext()) {
                    if ("k".equals(reader.nextName()) && reader.peek() == JsonToken.BEGIN_ARRAY) {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            readKeyframeText(reader, texts);
                        }
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return texts;
    }

    private static void readKeyframeText(JsonReader reader, List<AeTextItem> texts) throws IOException {
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            reader.skipValue();
            return;
        }
        reader.beginObject();
        while (reader.hasNext()) {
            if ("s".equals(reader.nextName()) && reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();
                while (reader.hasNext()) {
                    if ("t".equals(reader.nextName()) && reader.peek() == JsonToken.STRING) {
                        texts.add(new AeTextItem(reader.nextString()));
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
