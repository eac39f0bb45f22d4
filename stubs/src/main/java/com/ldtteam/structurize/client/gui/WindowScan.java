// Stand-in for com.ldtteam.structurize.client.gui.WindowScan (Structurize): the scan tool window; updateResources lists what the scan found (public fields a test fills) that matches the filter; a digit key switches the slot.
package com.ldtteam.structurize.client.gui;

import com.ldtteam.structurize.api.ItemStorage;
import com.ldtteam.structurize.client.gui.util.ItemPositionsStorage;
import com.ldtteam.structurize.util.ScanToolData;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

import com.ldtteam.blockui.views.BOWindow;

public class WindowScan extends BOWindow {
    /** What the scan found in the area. */
    public final Map<ItemStorage, ItemPositionsStorage> found = new LinkedHashMap<>();
    public final Object2IntMap<EntityType<?>> foundEntities = new Object2IntOpenHashMap<>();
    private final Map<ItemStorage, ItemPositionsStorage> allResources = new LinkedHashMap<>();
    private final Object2IntMap<EntityType<?>> entities = new Object2IntOpenHashMap<>();
    private final ScanToolData data;
    private String filter = "";

    public WindowScan(ScanToolData data) {
        this.data = data;
    }

    @Override
    public void onOpened() {
        updateResources();
    }

    private void updateResources() {
        allResources.clear();
        found.forEach((storage, positions) -> {
            if (storage.getItemStack().getHoverName().getString().toLowerCase(Locale.ROOT).contains(filter.toLowerCase(Locale.ROOT))) {
                allResources.put(storage, positions);
            }
        });
        entities.clear();
        entities.putAll(foundEntities);
    }

    public boolean onUnhandledKeyTyped(int ch, int key) {
        if (ch >= GLFW.GLFW_KEY_0 && ch <= GLFW.GLFW_KEY_9) {
            data.currentSlot = ch - GLFW.GLFW_KEY_0;
            return true;
        }
        return false;
    }

    public void removeAllNeededResource(ItemStack stack) {
        allResources.keySet().removeIf(storage -> ItemStack.isSameItem(storage.getItemStack(), stack));
    }
}
