package com.telmelix.faceswap.facestealer.store;

/**
 * Store of effects; the editor only creates it.
 */
public class EffectStore {
}
