package com.telmelix.faceswap.facestealer.model;

import com.telmelix.faceswap.facestealer.effects.LomoEffect;

/**
 * One entry of the filter strip: an effect applied by itself (isEffect), or a colour filter that
 * PhotoProcessing applies by its effectId.
 */
public class FilterItem {
    public String name;
    public int effectId;
    public boolean isEffect;
    public LomoEffect effect;

    public FilterItem(LomoEffect effect, String name) {
        this.effect = effect;
        this.name = name;
        this.isEffect = true;
    }

    public FilterItem(String name, int effectId) {
        this.name = name;
        this.effectId = effectId;
    }
}
