/*
 * Client screen for a FullCreationsMenu or any subclass, which shows the menu's skill ids as a
 * column of buttons labelled with each skill's registered name. Clicking a button sends the menu's
 * containerId and the button's index through handleInventoryButtonClick, and the server-side menu
 * then handles that index. The index is a position in menu.getSkills(), so the client list must be
 * in the same order as the server's.
 */
package jj.ultiamte.com.client;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.List;

import jj.ultiamte.com.skill.genesis.effects.FullCreationsMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** Lists one button per skill of a creation menu; a button sends its index to the server menu. */
public class CreationScreen<T extends FullCreationsMenu> extends AbstractContainerScreen<T> {

    public CreationScreen(T menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        super.init();
        List<ResourceLocation> skills = menu.getSkills();
        for (int i = 0; i < skills.size(); i++) {
            // The loop variable is copied into an effectively final local so the click lambda can
            // capture it.
            int button = i;
            // Buttons are inset 8 px and 20 px tall, with rows 22 px apart. For example, the third
            // skill (i = 2) sits at topPos + 18 + 44 = topPos + 62.
            addRenderableWidget(Button.builder(SkillAPI.getSkillRegistry().get(skills.get(i)).getName(),
                            b -> Minecraft.getInstance().gameMode.handleInventoryButtonClick(menu.containerId, button))
                    .bounds(leftPos + 8, topPos + 18 + i * 22, imageWidth - 16, 20).build());
        }
    }

    /**
     * Left empty, so no background texture is drawn behind the buttons.
     */
    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }
}
