// Stand-in for com.ldtteam.domumornamentum.client.model.data.MaterialTextureData (Domum Ornamentum).
package com.ldtteam.domumornamentum.client.model.data;

public class MaterialTextureData {

    public static class Builder {
    }
}
