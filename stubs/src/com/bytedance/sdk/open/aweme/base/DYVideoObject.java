// Stand-in for the Douyin open SDK's DYVideoObject (not served): holds the paths of the videos to share.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class DYVideoObject {
    public ArrayList<String> mVideoPaths;
}
