package fr.dalnotor;

import fr.dalnotor.names.NameListsPayload;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/**
 * Common-side mod entrypoint, runs on both logical sides (dedicated servers included).
 * Client-only tweaks live in {@link MineColoniesVanillaTweaks} under {@code Dist.CLIENT}.
 */
@Mod(MineColoniesVanillaTweaks.MOD_ID)
public final class MineColoniesVanillaTweaksCommon {

    /**
     * This entrypoint has no dist restriction, so dedicated servers register the payload too.
     */
    public MineColoniesVanillaTweaksCommon(IEventBus modBus) {
        modBus.addListener(NameListsPayload::register);
    }
}
