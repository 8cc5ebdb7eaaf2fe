// Stand-in for TenSura: Reincarnated (magic): the elements a damage source can carry.
package io.github.manasmods.tensura.ability.magic;

public enum Element { SPACE }
