// Stand-in for Minecraft 1.21.1 (GoalSelector): a mob's goals; each tick every usable goal ticks, in priority order.
package net.minecraft.world.entity.ai.goal;

import java.util.Map;
import java.util.TreeMap;

public class GoalSelector {
    private final Map<Integer, Goal> goals = new TreeMap<>();

    public void addGoal(int priority, Goal goal) { goals.put(priority * 1000 + goals.size(), goal); }

    public void tick() { for (Goal g : goals.values()) if (g.canUse()) g.tick(); }
}
