package com.telmelix.faceswap.facestealer.store;

/**
 * Store of frames; the editor only creates it.
 */
public class FrameStore {
}
