/*
 * Declares an enum of three named event kinds, with no fields or methods.
 */
package jj.ultiamte.com.skill.genesis;

public enum EventType {
    TRUE_HERO,
    DEMON_LORD,
    RIMURU_SLAYER
}
