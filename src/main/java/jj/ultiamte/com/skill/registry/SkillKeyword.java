package jj.ultiamte.com.skill.registry;

/**
 * The keywords a skill's profile is made of; each grants tiered abilities in a vessel.
 */
public enum SkillKeyword {
    SEVERANCE,
    ENHANCEMENT,
    LUCK_DODGE_CRIT,
    PERCEPTION,
    DEBUFF,
    HEALING,
    SKILL_THIEF,
    SKILL_COPY,
    INSTA_KILL,
    ENERGY_THEFT,
    EP_GAIN,
    SOUL_DAMAGE,
    SPATIAL_STORAGE_AREA,
    INVISIBILITY,
    GRAVITY,
    ANALYST,
    EP_STEAL,
    ENERGY_REGEN,
    REVIVAL,
    DAMAGE_ABSORPTION,
    CREATOR_ULTIMATE,
    DEGENERATE_SYNTHESIS,
    DEGENERATE_FUSED_GENESIS,
    IGNORE,
    ANTI_SKILL
}
