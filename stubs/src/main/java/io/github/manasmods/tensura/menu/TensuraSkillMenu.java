// Stand-in for TenSura: Reincarnated (menus): the refining, spatial storage and synthesis/separation menus of a skill.
package io.github.manasmods.tensura.menu;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.menu.container.SpatialStorageContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class TensuraSkillMenu extends AbstractContainerMenu {
    public enum Kind { REFINING, SPATIAL_STORAGE, SYNTHESIS_SEPARATION }

    private final Kind kind;
    private final SpatialStorageContainer container;

    public TensuraSkillMenu(int containerId, Kind kind, SpatialStorageContainer container) { super(null, containerId); this.kind = kind; this.container = container; }

    public Kind getKind() { return kind; }
    public SpatialStorageContainer getContainer() { return container; }

    /** Sets it as the player's containerMenu; a shown storage is saved to the instance tag "SpatialStorage" on change. */
    public static void open(Player player, Kind kind, ManasSkillInstance instance, SpatialStorageContainer container) {
        if (container != null) container.setListener(() -> {
            instance.getOrCreateTag().put("SpatialStorage", container.createTag(player.registryAccess()));
            instance.markDirty();
        });
        int last = player.containerMenu == null ? 0 : player.containerMenu.containerId;
        player.containerMenu = new TensuraSkillMenu(last % 100 + 1, kind, container);
    }

    @Override public boolean stillValid(Player player) { return true; }
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
}
