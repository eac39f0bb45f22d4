package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;

import org.jetbrains.annotations.Nullable;

/**
 * One page of {@link HutScreen}'s book. Only {@link Kind#MODULE} pages carry a module view.
 */
public record HutPage(Kind kind, @Nullable IBuildingModuleView module)
{
    /**
     * Pages without a module are shared constants.
     */
    public static final HutPage HOME = new HutPage(Kind.HOME, null);
    public static final HutPage WORKERS = new HutPage(Kind.WORKERS, null);
    public static final HutPage STORAGE = new HutPage(Kind.STORAGE, null);

    public static HutPage module(IBuildingModuleView module)
    {
        return new HutPage(Kind.MODULE, module);
    }

    /**
     * Pages match by kind; module pages with different views match when their producers share a runtime id.
     */
    public boolean sameAs(HutPage other)
    {
        // Pages of different kinds never match.
        if (kind != other.kind)
        {
            return false;
        }
        // Non-module pages match on kind alone, and one view instance always matches itself.
        if (kind != Kind.MODULE || module == other.module)
        {
            return true;
        }
        try
        {
            // A missing view or producer on either side means no match.
            return module != null && other.module != null
                && module.getProducer() != null && other.module.getProducer() != null
                && module.getProducer().getRuntimeID() == other.module.getProducer().getRuntimeID();
        }
        catch (LinkageError | RuntimeException gone)
        {
            // A producer that can't be queried is treated as a different page.
            return false;
        }
    }

    @Nullable
    public IBuildingModuleView module()
    {
        return module;
    }

    public enum Kind
    {
        HOME,
        WORKERS,
        MODULE,
        STORAGE
    }
}
