package com.telmelix.faceswap.facestealer.FaceSwap_activities;

public class FrameData {

    /**
     * One sticker category: its thumbnail and how many stickers its asset folder holds.
     */
    public static class FrameItem {
        public int imageRes;
        public int count;

        public FrameItem(int imageRes, int count) {
            this.imageRes = imageRes;
            this.count = count;
        }
    }
}
