package jj.ultiamte.com.skill.genesis;

/**
 * Decides whether one absorption attempt of the genesis pipeline succeeds.
 */
@FunctionalInterface
public interface AbsorptionStrategy {
    boolean canAbsorb();
}
