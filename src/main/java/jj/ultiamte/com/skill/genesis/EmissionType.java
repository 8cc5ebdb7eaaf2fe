package jj.ultiamte.com.skill.genesis;

/**
 * How a boon delivers its activation: as a fired projectile or directly.
 */
public enum EmissionType {
    PROJECTILE,
    NONE
}
